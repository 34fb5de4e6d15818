package app.presenter;

import app.common.ConnectionListener;
import app.common.ErrorHandler;
import app.nearby.ApiHandler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import markers.ViewPresenterContract;
import markers.ViewScreenContract;

public final class ViewPresenter extends ErrorHandler implements ViewPresenterContract {
    public ViewScreenContract view;
    public final ApiHandler router;
    public final CompositeDisposable disposables;

    public ViewPresenter(ViewScreenContract view, ApiHandler router) {
        disposables=new CompositeDisposable();
        this.view = view;
        this.router = router;
    }

    /**
     * Returns the current view, which is null after onDestroy.
     */
    @Override
    public final ConnectionListener getView() {
        return view;
    }

    /**
     * Clears the view reference, then disposes every subscription tracked by this presenter.
     */
    @Override
    public final void onDestroy() {
        view = null;
        disposables.dispose();
    }
}
