/*
 * Fetches the user through the installation store's observeCached and passes the success and the
 * failure to two UserUpdateCallback variants. The work is subscribed on a new thread and observed
 * on the Android main thread. onDestroy drops the view and disposes every request started by
 * requestUpdate.
 */
package app.presenter;

import app.common.ConnectionListener;
import app.common.ErrorHandler;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.installation.InstallationStore;
import app.data.DataSourceProvider;
import com.cysarex.dating.chat.common.model.User;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import markers.UserPresenterContract;
import markers.UserScreenContract;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public final class UserPresenter extends ErrorHandler implements UserPresenterContract {
    public UserScreenContract view;
    public User user;
    public final DataSourceProvider router;
    public final InstallationStore userRepository;
    public final CompositeDisposable subscriptions;


    public UserPresenter(UserScreenContract view, DataSourceProvider router, InstallationStore userRepository) {
        subscriptions=new CompositeDisposable();
        // Placeholder with every reference null, numbers zero and flags false, so user is not null
        // right after construction.
        user=new User(null,null,null,null,0,null,null,null,0,0,null,false,false,0);
        this.view = view;
        this.router = router;
        this.userRepository = userRepository;
    }

    @Override
    public final ConnectionListener getView() {
        return view;
    }

    /**
     * drop is passed straight to observeCached, and a null Boolean is passed along too.
     */
    public final void requestUpdate(Boolean drop) {
        // Each call starts a separate subscription on a fresh thread; repeated calls are not
        // merged, so several can run at once.
        Disposable disposable = userRepository.observeCached(drop)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new UserUpdateCallback(this, 0),
                        new UserUpdateCallback(this, 1));

        subscriptions.add(disposable);


    }


    @Override
    public final void onDestroy() {
        view = null;
        subscriptions.dispose();
    }

}
