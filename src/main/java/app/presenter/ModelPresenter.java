package app.presenter;

import app.common.ConnectionListener;
import app.common.ErrorHandler;
import app.nearby.ApiHandler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import markers.ModelPresenterContract;
import markers.ModelScreenContract;

public final class ModelPresenter extends ErrorHandler implements ModelPresenterContract {
    public ModelScreenContract model;
    public final ApiHandler navigator;
    public final CompositeDisposable subscriptions;

    public ModelPresenter(ModelScreenContract model, ApiHandler navigator) {
        subscriptions=new CompositeDisposable();
        this.model = model;
        this.navigator = navigator;
    }

    /**
     * Returns the current model, which is null after onDestroy.
     */
    @Override
    public final ConnectionListener getView() {
        return model;
    }

    /**
     * Clears the model reference, then disposes every subscription held by this presenter.
     */
    @Override
    public final void onDestroy() {
        model = null;
        subscriptions.dispose();
    }
}
