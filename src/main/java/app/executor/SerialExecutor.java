/*
 * Runs submitted Runnables one at a time through a delegate Executor. A queue, guarded by its own
 * monitor, is shared with a SerialState and a runCount. A submission made while the state is
 * RUNNING or QUEUED is only appended to the queue. Otherwise the command is wrapped, queued, the
 * state moves to QUEUING and the shared runner is handed to the delegate. After a successful
 * hand-off the state becomes QUEUED unless runCount or the state changed in the meantime.
 */
package app.executor;

import app.dispatch.ExecutionRunnable;
import app.runnables.RunnableWrapper;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * An Executor that ensures that each task is executed serially, using the provided
 * {@link Executor}.
 */
public final class SerialExecutor implements Executor {
    public final ArrayDeque queue;
    public final Executor delegate;
    public final RunnableWrapper runner;
    public SerialState state;
    public long runCount;

    public SerialExecutor(Executor delegate) {
        this.queue = new ArrayDeque();
        this.runner = new RunnableWrapper(this, 6);
        this.state = SerialState.IDLE;
        this.runCount = 0L;
        // getClass() serves as a null check, so a null delegate throws NullPointerException here.
        delegate.getClass();
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        command.getClass();
        ExecutionRunnable task;
        long runCountAtSubmit;
        synchronized (this.queue) {
            // A worker is already pending or active in these states and will drain the queue, so
            // no new hand-off is needed.
            if (this.state == SerialState.RUNNING || this.state == SerialState.QUEUED) {
                this.queue.add(command);
                return;
            }
            // This snapshot lets the last step tell whether a run happened between submission and
            // hand-off.
            runCountAtSubmit = this.runCount;
            // Wrapped so it can be taken back out if the delegate rejects the worker
            task = new ExecutionRunnable(2, this, command);
            this.queue.add(task);
            this.state = SerialState.QUEUING;
        }

        try {
            this.delegate.execute(this.runner);
        } catch (RuntimeException | Error e) {
            synchronized (this.queue) {
                // The wrapped task is taken back only while no worker has reached RUNNING or
                // QUEUED.
                boolean removed = (this.state == SerialState.IDLE || this.state == SerialState.QUEUING)
                    && this.queue.removeLastOccurrence(task);
                // Only a RejectedExecutionException whose task was no longer removable is
                // swallowed; every other failure is rethrown.
                if (!(e instanceof RejectedExecutionException) || removed) {
                    throw e;
                }
            }
            return;
        }

        if (this.state != SerialState.QUEUING) {
            return;
        }
        synchronized (this.queue) {
            // Requiring an unchanged runCount and state keeps this line from overwriting a state
            // that was set after the hand-off.
            if (this.runCount == runCountAtSubmit && this.state == SerialState.QUEUING) {
                this.state = SerialState.QUEUED;
            }
        }
    }
}
