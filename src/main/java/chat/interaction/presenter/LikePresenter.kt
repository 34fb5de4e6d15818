/*
 * Builds the sent-likes request from the stored user id and an optional offset and runs it on the
 * io scheduler through InteractionResponseMapper. The page goes to ResponseDispatcher with the
 * append flag on the main thread. Loading turns on before the call and off on error, and onDestroy
 * disposes the subscription.
 */
package chat.interaction.presenter

import app.chat.listeners.ClickRunnable
import app.common.ConnectionListener
import app.common.Destroyable
import app.common.ErrorHandler
import app.common.LocalStorage
import app.common.ResponseDispatcher
import app.data.DataSourceProvider
import app.interaction.InteractionCacheSink
import app.interaction.InteractionResponseMapper
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.player.PlayerBuilder
import com.cysarex.dating.chat.interaction.view.ILikeActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/** The likes the user sent (ILikeActivity), one page at a time. */
class LikePresenter(
    var view: ILikeActivity?,
    val modelProvider: DataSourceProvider
) : ErrorHandler(), Destroyable {

    var pageSize = 10

    override fun getView(): ConnectionListener? = view

    /** [append] false loads the first page; true the page older than [created]. */
    fun loadLikes(append: Boolean, created: String?) {
        view?.showLoading(true)
        // The user id comes from the storage reached through modelProvider.source, which must be a
        // PlayerBuilder holding a LocalStorage. The same cache wrapper drives the mapper's
        // retries.
        val cache = InteractionCacheSink((modelProvider.source as PlayerBuilder).storage as LocalStorage)
        val map = HashMap<String, Any>()
        map["user_id"] = cache.interactionCacheLocal.userId
        // A null created sends no offset key.
        created?.let { c -> map["like_created_offset"] = c }

        val r = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        // 6 maps the response (data.likes), 7 maps errors, 8 retries
        val d = r.create(ProfileApi::class.java)
            .fetchLikesSent(map)
            .flatMap(InteractionResponseMapper(cache, 6))
            .onErrorResumeNext(InteractionResponseMapper(cache, 7))
            .retryWhen(InteractionResponseMapper(cache, 8))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseDispatcher(3, append, this), { error ->
                view?.showLoading(false)
                // Errors from the chain go to the inherited handleError after loading is hidden.
                handleError(error)
            }, ClickRunnable(this, 1))
        disposables.add(d)
    }

    override fun onDestroy() {
        disposables.dispose()
        view = null
    }
}
