/*
 * Treats the parent scheduler's list of child capture steps as one step. Processing fans out the
 * same capture result to every child and joins their futures, activity is reported if any child is
 * active, and cancelling reaches every child.
 */
package app.core;

import android.hardware.camera2.TotalCaptureResult;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChildrenAggregator implements CaptureStep {
    public final RetryScheduler parent;

    public ChildrenAggregator(RetryScheduler parent) {
        this.parent = parent;
    }

    @Override
    public final listenable.ObservableFuture process(TotalCaptureResult result) {
        ArrayList futures = new ArrayList();
        Iterator<CaptureStep> it = this.parent.children.iterator();
        while (it.hasNext()) {
            // Each child sees the same result; the children list is read at call time, so steps
            // added later are included.
            futures.add(it.next().process(result));
        }
        futureutils.ListFuture listFuture = new futureutils.ListFuture(new ArrayList(futures), true, helpers.CommonUtils.directExecutor());
        work.impl.WorkMapper workMapper = new work.impl.WorkMapper(3);
        executors.DirectExecutor executor = helpers.CommonUtils.directExecutor();
        // The joined list future is mapped on the direct executor, so the mapping runs on
        // whichever thread completes the last child.
        listenable.ObservableFuture f = futureutils.FutureOps.transform(listFuture, new futureutils.FunctionAdapter(workMapper), executor);
        return f;
    }

    @Override
    public final boolean anyActive() {
        Iterator<CaptureStep> it = this.parent.children.iterator();
        while (it.hasNext()) {
            if (it.next().anyActive()) {
                return true;
            }
        }
        // With no children this returns false.
        return false;
    }

    @Override
    public final void cancelAll() {
        Iterator<CaptureStep> it = this.parent.children.iterator();
        while (it.hasNext()) {
            it.next().cancelAll();
        }
    }
}
