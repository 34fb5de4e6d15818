/*
 * Creates the shared RxJava schedulers once, when the class is initialised, by passing a
 * SchedulerSupplier to each RxJavaPlugins init hook; the single scheduler is initialised too, but
 * its result is not kept.
 */
package app.holders;

import rx.functions.SchedulerSupplier;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import app.schedulers.InlineScheduler;

public abstract class SchedulerConstants {

    public static final Scheduler computation = RxJavaPlugins.initComputationScheduler(new SchedulerSupplier(4));

    public static final Scheduler io = RxJavaPlugins.initIoScheduler(new SchedulerSupplier(1));

    public static final Scheduler newThread = RxJavaPlugins.initNewThreadScheduler(new SchedulerSupplier(2));

    /**
     * Reuses the existing InlineScheduler singleton instead of creating a new scheduler.
     */
    public static final InlineScheduler trampoline = InlineScheduler.INSTANCE;

    static {
        // Created for its side effects only; the result is not kept.
        RxJavaPlugins.initSingleScheduler(new SchedulerSupplier(3));
    }
}
