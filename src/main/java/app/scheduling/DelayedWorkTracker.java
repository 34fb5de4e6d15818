package app.scheduling;

import app.installation.Clock;

import work.runtime.HandlerHolder;
import work.runtime.Scheduler;

import java.util.HashMap;

import work.TagFormatter;

/**
 * Tracks work that is delayed till a later time.
 */
public final class DelayedWorkTracker {
    public static final int NO_ID = 0;

    static {
        TagFormatter.tag("DelayedWorkTracker");
    }

    public final Scheduler scheduler;
    public final HandlerHolder handler;
    public final Clock clock;
    // Posted delayed runnables, keyed by work spec id.
    public final HashMap pendingWorkMap;

    public DelayedWorkTracker(Scheduler scheduler,
                              HandlerHolder handler,
                              Clock clock) {
        this.scheduler = scheduler;
        this.handler = handler;
        this.clock = clock;
        // Holds at most one runnable per id. Callers remove the previous runnable from the handler
        // before storing a new one.
        this.pendingWorkMap = new HashMap();
    }

}
