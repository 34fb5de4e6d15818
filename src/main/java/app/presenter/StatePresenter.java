/*
 * Holds a screen reference and a router and exposes the screen as its view; it starts no work of
 * its own. onDestroy releases the screen and disposes subscriptions, which nothing in this class
 * adds to.
 */
package app.presenter;

import app.common.ConnectionListener;
import app.common.ErrorHandler;
import app.data.DataSourceProvider;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import markers.StatePresenterContract;
import markers.StateScreenContract;

public final class StatePresenter extends ErrorHandler implements StatePresenterContract {
    public StateScreenContract state;
    public final DataSourceProvider router;
    public final CompositeDisposable subscriptions;

    public StatePresenter(StateScreenContract state, DataSourceProvider router) {
        subscriptions = new CompositeDisposable();
        this.state = state;
        this.router = router;
    }

    @Override
    public final ConnectionListener getView() {
        return state;
    }

    @Override
    public final void onDestroy() {
        // After this, getView returns null.
        state = null;
        subscriptions.dispose();
    }

}
