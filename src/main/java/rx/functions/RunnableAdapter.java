package rx.functions;

import core.CompletionListener;
import core.Notification;
import functions.Action;
import functions.Consumer;

/**
 * Index 0 sends COMPLETE to a Consumer; any other index calls onComplete on a CompletionListener.
 */
public final class RunnableAdapter implements Action {
    public final Object instance;
    public final int index;

    public RunnableAdapter(Object instance,int index) {
        this.index=index;
        this.instance = instance;
    }

    @Override
    public void run() {
        int index =this.index;
        Object instanceValue=this.instance;
        // The instance type must match the index, otherwise the cast fails.
        switch (index){
            default:
                ((CompletionListener)instanceValue).onComplete();
                break;
            case 0:
               ((Consumer)instanceValue).accept(Notification.COMPLETE);
                break;

        }

    }
}
