/*
 * Holds one shared ObservableScheduler, created once when the class is initialised.
 */
package app.holders;

import app.schedulers.ObservableScheduler;

public abstract class ObservableHolder {

    public static final ObservableScheduler instance = new ObservableScheduler();
}
