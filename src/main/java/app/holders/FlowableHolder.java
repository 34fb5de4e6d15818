/*
 * Holds one shared FlowableScheduler, created once when the class is initialised.
 */
package app.holders;

import app.schedulers.FlowableScheduler;

public abstract class FlowableHolder {

    public static final FlowableScheduler instance = new FlowableScheduler();
}
