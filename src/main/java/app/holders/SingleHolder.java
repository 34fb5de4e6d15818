/*
 * Holds one shared SingleThreadScheduler, created once when the class is initialised.
 */
package app.holders;

import app.schedulers.SingleThreadScheduler;

public abstract class SingleHolder {

    public static final SingleThreadScheduler instance = new SingleThreadScheduler();
}
