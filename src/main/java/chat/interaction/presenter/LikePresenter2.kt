/*
 * Loads a page of likes for the current user. loadLikes builds a request map and fetches it
 * through ProfileApi on an IO thread, where InteractionResponseMapper maps, recovers and retries
 * it. It then delivers the result on the main thread to ResponseDispatcher, LikeResponseCallback
 * or ClickRunnable. Each subscription joins the shared disposables, which onDestroy disposes
 * before clearing the view, so any subscription added later is disposed at once.
 */
package chat.interaction.presenter

import android.view.View
import app.binding.FragmentLikeBinding
import app.chat.listeners.ClickRunnable
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.common.LocalStorage
import app.common.ResponseDispatcher
import app.data.DataSourceProvider
import app.interaction.InteractionCacheSink
import app.interaction.InteractionResponseMapper
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.player.PlayerBuilder
import app.response.ResponseConsumer
import chat.interaction.contract.LikeFragmentView
import chat.interaction.contract.LikePresenterContract
import com.cysarex.dating.chat.interaction.view.LikeFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class LikePresenter2(
    override var view: LikeFragmentView?,
    val modelProvider: DataSourceProvider
): ErrorHandler(), LikePresenterContract {

    override fun getView(): ConnectionListener? = view

    var loaded = false
    var pageSize = 10

    override fun loadLikes(showProgress: Boolean, refresh: Boolean?, created: String?){
        // Assumes the view is a LikeFragment, or a ClassCastException follows; a null view or
        // binding leaves the loading indicator as it was.
        view?.let { v -> ((v as LikeFragment).binding as FragmentLikeBinding?)?.loadingView?.visibility = if(showProgress) View.VISIBLE else View.GONE }

        // The data source must be a PlayerBuilder, since its player and storage feed the cache
        // sink and the ResponseConsumer below.
        val pr = modelProvider.source as PlayerBuilder
        val player = pr.build()
        val cache = InteractionCacheSink(pr.storage as LocalStorage)

        val map = HashMap<String, Any>()
        map["user_id"] = cache.interactionCacheLocal.userId
        // The offset key is added only when created is given, so a null created sends user_id
        // alone.
        created?.let { c -> map["like_created_offset"] = c }

        // Fails at once if the Retrofit client was never set, before any request is made.
        val r = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")

        // 9 maps the response, 10 maps errors, 11 retries
        val s = r.create(ProfileApi::class.java)
                .fetchLikes(map)
                .flatMap(InteractionResponseMapper(cache, 9))
                .onErrorResumeNext (InteractionResponseMapper(cache, 10))
                .retryWhen(InteractionResponseMapper(cache, 11))
                .doOnNext (ResponseConsumer(refresh, player, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // Kind 2 sends errors down the callback's error path, which passes them to handleError.
        val d = s.subscribe(ResponseDispatcher(4, refresh, this),
            LikeResponseCallback(this, 2), ClickRunnable(this, 2))

        disposables.add(d)
    }


    override fun onDestroy() {
        disposables.dispose()
        view = null
    }
}
