package app.holders;

import rx.functions.SchedulerSupplier;
import app.reactive.TaskScheduler;

import app.schedulers.InlineScheduler;

/**
 * Static fields and the static block run in textual order, so the discarded build runs after
 * trampoline is assigned.
 */
public abstract class SchedulerConstants {

    public static final TaskScheduler computation = com.bumptech.glide.f_2.M(new SchedulerSupplier(4));

    public static final TaskScheduler io = com.bumptech.glide.f_2.M(new SchedulerSupplier(1));

    public static final TaskScheduler newThread = com.bumptech.glide.f_2.M(new SchedulerSupplier(2));

    public static final InlineScheduler trampoline = InlineScheduler.INSTANCE;

    static {
        // Created for its side effects only; the result is not kept.
        com.bumptech.glide.f_2.M(new SchedulerSupplier(3));
    }
}
