/*
 * Wraps another ThreadFactory and adjusts each thread it creates with an optional numbered name,
 * daemon flag, priority and uncaught-exception handler. Each adjustment is applied only when its
 * field is non-null, so a null field leaves the delegate's own setting in place.
 */
package app.async;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory delegate;
    public final String nameFormat;
    public final AtomicLong threadCounter;
    public final Boolean daemon;
    public final Integer priority;
    public final Thread.UncaughtExceptionHandler uncaughtHandler;

    public NamedThreadFactory(ThreadFactory delegate, String nameFormat, AtomicLong threadCounter, Boolean daemon,  Integer priority, Thread.UncaughtExceptionHandler uncaughtHandler) {
        this.delegate = delegate;
        this.nameFormat = nameFormat;
        this.threadCounter = threadCounter;
        this.daemon = daemon;
        this.priority = priority;
        this.uncaughtHandler = uncaughtHandler;
    }

    @Override
    public final Thread newThread(Runnable runnable) {

        Thread thread = delegate.newThread(runnable);

        Objects.requireNonNull(thread);

        // The counter is shared state, and each named thread takes its next value: with a format
        // "worker-%d" and the counter at 3, this thread is named worker-3 and the counter is left
        // at 4. Locale.ROOT keeps the formatting the same whatever the device locale.
        if (nameFormat != null) {

            Object[] arr = new Object[1];

            // A name format given without a counter fails here with NullPointerException rather
            // than producing an unnumbered name.
            Objects.requireNonNull(threadCounter);

            arr[0] = threadCounter.getAndIncrement();

            thread.setName(String.format(Locale.ROOT, nameFormat, arr));
        }

        if (daemon != null) {
            thread.setDaemon(daemon);
        }

        if (priority != null) {
            thread.setPriority(priority);
        }

        if (uncaughtHandler != null) {
            thread.setUncaughtExceptionHandler(uncaughtHandler);
        }

        return thread;
    }
}
