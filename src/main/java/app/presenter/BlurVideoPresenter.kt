/*
 * Loads and updates the user's video-blur setting over ProfileApi. Each request sends a parameter
 * map keyed by the cached user id and passes through ChatResponseMapper stages for mapping, error
 * recovery and retry. It then runs on the io scheduler and delivers to BlurVideoConsumer instances
 * on the main thread. Every subscription is held in disposables, so onDestroy, which also clears
 * view, stops pending callbacks.
 */
package app.presenter

import app.chat.listeners.ClickRunnable
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.di.Services
import app.markers.SettingsBlurVideoContract
import app.markers.SettingsBlurVideoView
import app.data.DataSourceProvider
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.profile.ProfileResponseCallback
import chat.common.mapper.ChatResponseMapper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class BlurVideoPresenter(
    @JvmField var view: SettingsBlurVideoView?,
    @JvmField val repository: DataSourceProvider
) : ErrorHandler(), SettingsBlurVideoContract {

    override fun getView(): ConnectionListener? {
        return view
    }

    /** Loads the current blur setting; BlurVideoConsumer 0 shows it, ClickRunnable 14 ends the loading. */
    fun loadBlur() {
        // Throws ClassCastException if repository.source is not Services; the user id for the
        // request comes from this repository's local settings cache.
        val cache = (repository.source as Services).settingsRepository()
        val params = HashMap<String, Any?>()
        params["user_id"] = cache.settingsCacheLocal.userId
        // A missing Retrofit instance fails the call synchronously, before any request is built or
        // subscribed.
        val retrofit = HttpClientHolder.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")
        val disposable = retrofit.create(ProfileApi::class.java).getVideoBlur(params)
            .flatMap(ChatResponseMapper(cache, 12))
            .onErrorResumeNext(ChatResponseMapper(cache, 13))
            .retryWhen(ChatResponseMapper(cache, 14))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BlurVideoConsumer(this, 0), BlurVideoConsumer(this, 1), ClickRunnable(this, 14))
        disposables.add(disposable)
    }

    /**
     * Sends the chosen blur value; ProfileResponseCallback runs on each emitted response before
     * the switch to the main thread, and BlurVideoConsumer 2 then toasts the server message.
     */
    fun updateBlur(blur: Int) {
        val cacheLocal = (repository.source as Services).localCache()
        val cache = (repository.source as Services).settingsRepository()
        val params = HashMap<String, Any?>()
        params["user_id"] = cache.settingsCacheLocal.userId
        params["blur"] = blur
        val retrofit = HttpClientHolder.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")
        val request = retrofit.create(ProfileApi::class.java).updateVideoBlur(params)
            .flatMap(ChatResponseMapper(cache, 27))
            .onErrorResumeNext(ChatResponseMapper(cache, 28))
            .retryWhen(ChatResponseMapper(cache, 29))
            .doOnNext(ProfileResponseCallback(cacheLocal, blur, 2))
        // Only response and error consumers are passed, so nothing runs when an update completes.
        val disposable = request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BlurVideoConsumer(this, 2), BlurVideoConsumer(this, 3))
        disposables.add(disposable)
    }

    override fun onDestroy() {
        view = null
        disposables.dispose()
    }
}
