/*
 * Sends an account-deletion request carrying the user id and the chosen reason code, then hands
 * the response to DeleteAccountConsumer on the Android main thread. Services, taken from router's
 * source, supplies both the settings repository that yields the user id and the local cache whose
 * session is cleared. The request runs on the io scheduler and is held in disposables, which
 * onDestroy disposes after dropping the view.
 */
package app.presenter;

import app.common.ConnectionListener;
import app.common.ErrorHandler;
import app.chat.listeners.ClickRunnable;
import app.data.DataSourceProvider;
import app.di.Services;
import app.di.SettingsCacheLocal;
import app.network.HttpClientHolder;
import app.network.ProfileApi;
import chat.common.mapper.ChatResponseMapper;
import chat.common.mapper.UnsupportedSettingsCache;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.HashMap;
import retrofit2.Retrofit;
import markers.ViewPresenterContract;
import markers.ViewScreenContract;

public final class ViewPresenter extends ErrorHandler implements ViewPresenterContract {
    public ViewScreenContract view;
    public final DataSourceProvider router;
    public final CompositeDisposable disposables;

    public ViewPresenter(ViewScreenContract view, DataSourceProvider router) {
        disposables=new CompositeDisposable();
        this.view = view;
        this.router = router;
    }

    @Override
    public final ConnectionListener getView() {
        return view;
    }

    /**
     * Deletes the user's account, giving the reason [type] chosen in the settings dialog. Once the
     * server confirms, the session kept on the device is dropped; DeleteAccountConsumer then leaves
     * for the start screen.
     */
    public final void deleteAccount(int type) {
        // The cast fails with ClassCastException if router's source is not a Services.
        Services services = (Services) router.getSource();
        UnsupportedSettingsCache cache = services.settingsRepository();
        SettingsCacheLocal local = services.localCache();
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", cache.getSettingsCacheLocal().getUserId());
        // type is forwarded unchanged; no range check happens here.
        params.put("account_delete_type", type);
        Retrofit retrofit = HttpClientHolder.getRetrofit();
        // Thrown straight to the caller, before anything is subscribed, if the shared client was
        // never set.
        if (retrofit == null) throw new IllegalStateException("HTTPClient is not initialized");
        // The subscribe arguments are the success consumer, the error consumer and the completion
        // action, in that order.
        disposables.add(retrofit.create(ProfileApi.class).deleteAccount(params)
                .flatMap(new ChatResponseMapper(cache, 18))
                .onErrorResumeNext(new ChatResponseMapper(cache, 19))
                .retryWhen(new ChatResponseMapper(cache, 20))
                .doOnNext(response -> {
                    // Boolean.TRUE.equals treats a null success flag as failure, leaving the
                    // session in place; this step runs on the io thread before the main-thread
                    // consumer sees the response.
                    if (Boolean.TRUE.equals(response.getSuccess())) local.clearSession();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeleteAccountConsumer(this, 0), new DeleteAccountConsumer(this, 1), new ClickRunnable(this, 15)));
    }

    @Override
    public final void onDestroy() {
        view = null;
        disposables.dispose();
    }
}
