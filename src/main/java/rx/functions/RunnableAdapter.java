/*
 * Action that signals completion: index 0 sends a completion Notification to a Consumer, and any
 * other index calls onComplete on an Observer.
 */
package rx.functions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Notification;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

public final class RunnableAdapter implements Action {
    public final Object instance;
    public final int index;

    /**
     * instance must match the index, a Consumer for 0 and an Observer otherwise, or run throws
     * ClassCastException.
     */
    public RunnableAdapter(Object instance,int index) {
        this.index=index;
        this.instance = instance;
    }

    @Override
    public void run() throws Throwable {
        int index =this.index;
        Object instanceValue=this.instance;
        switch (index){
            default:
                ((Observer)instanceValue).onComplete();
                break;
            case 0:
               ((Consumer)instanceValue).accept(Notification.createOnComplete());
                break;

        }

    }
}
