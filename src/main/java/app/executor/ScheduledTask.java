/*
 * Adapts a callable to RunnableScheduledFuture. The result lives in a ResultFuture created at
 * construction through TaskSubmitter.submit, and get, cancel and the state queries forward to it.
 * Delay and ordering come from comparing scheduledTimeMillis with wall-clock time. run takes the
 * Completer out of pendingListener with getAndSet(null), calls the callable and reports either the
 * value or the exception to it.
 */
package app.executor;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import app.concurrent.Completer;
import app.concurrent.ResultFuture;
import app.media.util.TaskSubmitter;
import app.runnables.ScheduledCallableRunnable;

/**
 * Scheduled future that runs a callable once and completes its future with the result.
 */
public final class ScheduledTask implements RunnableScheduledFuture {
    public final ResultFuture future;
    public final AtomicReference<Completer> pendingListener;
    public final long scheduledTimeMillis;
    public final Callable callable;

    /**
        * Initializes a scheduled task with the given callable and timing configuration.
        *
        * @param handler the Handler for scheduling the task
        * @param scheduledTimeMillis the time in millis when the task should be executed
        * @param callable the callable to execute
        */
    public ScheduledTask(Handler handler, long scheduledTimeMillis, Callable callable) {
        // Starts null, so run does nothing until some code stores a Completer here.
        this.pendingListener = new AtomicReference<>(null);
        this.scheduledTimeMillis = scheduledTimeMillis;
        this.callable = callable;

        this.future = TaskSubmitter.submit(
            new ScheduledCallableRunnable(this, handler, callable, 6)
        );
    }

    @Override
    public Object get() {
        return future.delegate.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        return future.delegate.get(timeout, unit);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isDone() {
        return future.delegate.isDone();
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // The value is negative once the time has passed. For example, 1500 ms ahead gives 1500
        // for MILLISECONDS and 1 for SECONDS, because convert truncates.
        long delayMillis = scheduledTimeMillis - System.currentTimeMillis();
        return unit.convert(delayMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Object other) {
        Delayed otherDelayed = (Delayed) other;
        TimeUnit millis = TimeUnit.MILLISECONDS;
        // The task with the smaller remaining delay sorts first. Each delay is read at a slightly
        // different instant.
        return Long.compare(this.getDelay(millis), otherDelayed.getDelay(millis));
    }

    @Override
    public boolean isPeriodic() {
        return false;
    }

    @Override
    public void run() {
        // Taking and clearing the Completer in one atomic step means one stored Completer triggers
        // at most one call, even if run is entered concurrently.
        Completer listener = pendingListener.getAndSet(null);
        if (listener != null) {
            try {
                Object result = callable.call();
                listener.set(result);
            } catch (Exception ex) {
                // Exceptions complete the listener exceptionally instead of escaping run; Errors
                // still propagate.
                listener.setException(ex);
            }
        }
    }
}
