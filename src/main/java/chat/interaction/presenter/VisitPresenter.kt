/*
 * Loads a page of profile visits for the current user. loadVisits builds a request map and fetches
 * it through ProfileApi on an IO thread, where InteractionResponseMapper maps, recovers and
 * retries it. It then delivers the result on the main thread to ResponseDispatcher,
 * VisitResponseCallback or ClickRunnable. Each subscription joins the shared disposables, which
 * onDestroy disposes before clearing the view, so any subscription added later is disposed at
 * once.
 */
package chat.interaction.presenter

import android.view.View
import app.binding.FragmentVisitBinding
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
import chat.interaction.contract.VisitPresenterContract
import chat.interaction.contract.VisitView
import com.cysarex.dating.chat.interaction.view.VisitFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class VisitPresenter(
    override var view: VisitView?,
    val modelProvider: DataSourceProvider
) : ErrorHandler(), VisitPresenterContract {

    override fun getView(): ConnectionListener? = view

    var loaded = false
    var pageSize = 10

    override fun loadVisits(showProgress: Boolean, refresh: Boolean?, visited: String?){
        // Assumes the view is a VisitFragment, or a ClassCastException follows; a null view or
        // binding leaves the loading indicator as it was.
        view?.let { v -> ((v as VisitFragment).binding as FragmentVisitBinding?)?.loadingView?.visibility = if(showProgress) View.VISIBLE else View.GONE }

        // The data source must be a PlayerBuilder, since its player and storage feed the cache
        // sink and the ResponseConsumer below.
        val pr = modelProvider.source as PlayerBuilder
        val player = pr.build()
        val cache = InteractionCacheSink(pr.storage as LocalStorage)

        val map = HashMap<String, Any>()
        map["user_id"] = cache.interactionCacheLocal.userId
        // visit_created_offset is added only when visited is given, so a null visited sends
        // user_id alone.
        visited?.let { c -> map["visit_created_offset"] = c }

        // Fails at once if the Retrofit client was never set, before any request is made.
        val r = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")

        // 12 maps the response, 13 maps errors, 14 retries
        val s = r.create(ProfileApi::class.java)
                .fetchVisits(map)
                .flatMap(InteractionResponseMapper(cache, 12))
                .onErrorResumeNext (InteractionResponseMapper(cache, 13))
                .retryWhen(InteractionResponseMapper(cache, 14))
                .doOnNext (ResponseConsumer(refresh, player, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // Kind 2 sends errors down the callback's error path, which passes them to handleError.
        val d = s.subscribe(ResponseDispatcher(5, refresh, this),
            VisitResponseCallback(this, 2), ClickRunnable(this, 3))

        disposables.add(d)
    }


    override fun onDestroy() {
        disposables.dispose()
        view = null
    }
}
