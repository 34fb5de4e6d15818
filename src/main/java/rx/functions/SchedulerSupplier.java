/*
 * Supplies one of four held Scheduler instances, picked by index: 1, 2 and 3 map to
 * SchedulerHolder, ObservableHolder and FlowableHolder, and any other index maps to SingleHolder.
 */
package rx.functions;

import app.holders.FlowableHolder;
import app.holders.ObservableHolder;
import app.holders.SchedulerHolder;
import app.holders.SingleHolder;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Supplier;

public final class SchedulerSupplier implements
        Supplier {
    public final int index;
    public SchedulerSupplier(int index){
        this.index=index;
    }

    public final Scheduler getScheduler(){
        switch (index){
            default:
                return SingleHolder.instance;
            case 1:
                return SchedulerHolder.instance;
            case 2:
                return ObservableHolder.instance;
            case 3:
                return FlowableHolder.instance;
        }
    }
    @Override
    public Object get() {

        switch (index){
            default:
                return getScheduler();
            // Index 0 yields null from get, although getScheduler would return the SingleHolder
            // instance for it.
            case 0:
                return null;
            case 1:
                return getScheduler();
            case 2:
                return getScheduler();
            case 3:
                return getScheduler();

        }
    }
}
