package app.executor;

import app.runnables.RunnableWrapper;
import app.taskexecutor.HandlerTaskExecutor;
import app.threads.ExecutorThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ForwardingExecutor dispatches tasks to either a provided Executor or
 * posts Runnables to a Handler.
 */
public final class ForwardingExecutor implements Executor {

    public final Object target;

    // Mode behaviors:
    // 0 = forward to ExecutorService
    // 1 = post to the Handler of a HandlerTaskExecutor
    // other = wrap runnable before forwarding
    public final int mode;

    public static volatile ForwardingExecutor instance;

    public ForwardingExecutor(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    public ForwardingExecutor() {
        this.mode = 0;
        // The default is a pool of two threads. The thread factory receives this executor.
        this.target = Executors.newFixedThreadPool(2, new ExecutorThreadFactory(this));
    }

    @Override
    public void execute(Runnable command) {
        // The type of target must match the mode, otherwise the cast throws ClassCastException.
        switch (mode) {
            case 0:
                ((ExecutorService) this.target).execute(command);
                break;

            case 1:
                ((HandlerTaskExecutor) this.target).handler.post(command);
                break;

            default:
                ((Executor) this.target).execute(new RunnableWrapper(command, 22));
                break;
        }
    }
}
