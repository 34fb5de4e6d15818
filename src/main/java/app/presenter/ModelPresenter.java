/*
 * Loads and updates the user's e-mail over the network and routes the results to handlers built
 * around this presenter. Both requests read the user id from the settings repository reached
 * through navigator and put it in a parameter map. Each one runs the call on the io scheduler,
 * delivers on the Android main thread and adds its subscription to subscriptions. onDestroy clears
 * model and disposes every request still pending.
 */
package app.presenter;

import app.common.ConnectionListener;
import app.common.ErrorHandler;
import app.common.ResponseDispatcher;
import app.data.DataSourceProvider;
import app.di.Services;
import app.network.HttpClientHolder;
import app.network.ProfileApi;
import chat.common.mapper.ChatResponseMapper;
import chat.common.mapper.UnsupportedSettingsCache;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.HashMap;
import retrofit2.Retrofit;
import markers.ModelPresenterContract;
import markers.ModelScreenContract;

public final class ModelPresenter extends ErrorHandler implements ModelPresenterContract {
    /**
     * Not final, so onDestroy can drop the reference; getView returns null after destruction.
     */
    public ModelScreenContract model;
    public final DataSourceProvider navigator;
    /**
     * Collects every request started here so onDestroy can cancel them together; a disposable
     * added after dispose is disposed at once.
     */
    public final CompositeDisposable subscriptions;

    public ModelPresenter(ModelScreenContract model, DataSourceProvider navigator) {
        subscriptions=new CompositeDisposable();
        this.model = model;
        this.navigator = navigator;
    }

    @Override
    public final ConnectionListener getView() {
        return model;
    }

    /**
     * Loads the user's e-mail and its state: EmailConsumer 0 shows them, EmailFinallyAction ends
     * the loading.
     */
    public final void loadEmail() {
        // The cast requires navigator's source to be a Services; otherwise a ClassCastException is
        // thrown before any request starts.
        UnsupportedSettingsCache cache = ((Services) navigator.getSource()).settingsRepository();
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", cache.getSettingsCacheLocal().getUserId());
        // Each ChatResponseMapper gets the cache plus its own number for its step; the subscribe
        // arguments are the next-value consumer, the error consumer and the completion action, in
        // that order.
        subscriptions.add(api().getEmail(params)
                .flatMap(new ChatResponseMapper(cache, 6))
                .onErrorResumeNext(new ChatResponseMapper(cache, 7))
                .retryWhen(new ChatResponseMapper(cache, 8))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmailConsumer(this, 0), new EmailConsumer(this, 1), new EmailFinallyAction(this, 0)));
    }

    /**
     * Asks the server to change the user's e-mail to [email]; ResponseDispatcher 22 shows the
     * outcome (typeCode 4, 5 or 7 for the refusals).
     */
    public final void updateEmail(String email) {
        // Same lookup as loadEmail, with the same Services cast requirement.
        UnsupportedSettingsCache cache = ((Services) navigator.getSource()).settingsRepository();
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", cache.getSettingsCacheLocal().getUserId());
        // The address is sent as given, with no check here, and the same string is also handed to
        // the success handler.
        params.put("user_email", email);
        // Same pipeline shape as loadEmail with its own mapper numbers; failures go to the same
        // EmailConsumer variant that loadEmail uses.
        subscriptions.add(api().updateEmail(params)
                .flatMap(new ChatResponseMapper(cache, 24))
                .onErrorResumeNext(new ChatResponseMapper(cache, 25))
                .retryWhen(new ChatResponseMapper(cache, 26))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseDispatcher(22, this, email), new EmailConsumer(this, 1), new EmailFinallyAction(this, 1)));
    }

    /**
     * Builds a ProfileApi from the shared Retrofit instance on every call; if the client was never
     * set, it throws IllegalStateException, so neither request subscribes.
     */
    private static ProfileApi api() {
        Retrofit retrofit = HttpClientHolder.getRetrofit();
        if (retrofit == null) throw new IllegalStateException("HTTPClient is not initialized");
        return retrofit.create(ProfileApi.class);
    }

    @Override
    public final void onDestroy() {
        // Disposing cancels the requests started above that are still running.
        model = null;
        subscriptions.dispose();
    }
}
