/*
 * Holds one shared PooledScheduler, created once when the class is initialised.
 */
package app.holders;

import app.schedulers.PooledScheduler;

public abstract class SchedulerHolder {

    public static final PooledScheduler instance = new PooledScheduler();
}
