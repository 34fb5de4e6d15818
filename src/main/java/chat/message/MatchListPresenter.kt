/*
 * Drives the matches tab: it loads the match row, the conversation list and single messages, and
 * seeds the screen from cached data before asking the server. Every request follows the same path.
 * It builds a map starting with the current user id and creates the API from the shared Retrofit
 * client. The reply then passes through ResponseMapper for mapping, error recovery and retry, and
 * a side consumer runs before the switch to the main thread. Finally ListResponseHandler or
 * ResponseHandler receives the result. Subscriptions are kept in disposables so that reset and
 * onDestroy can cancel them.
 */
package chat.message

import app.common.ErrorHandler
import app.network.HttpClientHolder
import app.network.ProfileApi
import chat.mapping.ResponseMapper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import com.cysarex.dating.chat.common.model.Message
import com.cysarex.dating.chat.message.view.MessageFragment
import app.component.ComponentHolder
import android.view.View
import app.provider.ApiProvider
import chat.contract.MatchListContract
import chat.contract.MatchListView
import app.common.ConnectionListener
import app.common.ResponseDispatcher
import app.chat.listeners.ClickRunnable
import chat.result.MatchResultConsumer
import java.util.HashMap
import app.common.AppResponse
import chat.listener2.LikeListResult
import chat.listener2.MessageListResult
import com.cysarex.dating.chat.common.enum_.ConnectionType
import logging.AppLog

class MatchListPresenter(
    @JvmField var view: MatchListView?,
    val apiProvider: ApiProvider
) : ErrorHandler(), MatchListContract {
    /**
     * Page size for later loads, replaced by the server's listConfig limit when
     * ListResponseHandler processes a first page.
     */
    var pageSize = 10

    /**
     * Returns null once onDestroy has detached the view.
     */
    override fun getView(): ConnectionListener? = view

    fun fetchMessage(message: Message) {
        val cacheHolder =
            (apiProvider.holder as ComponentHolder).cacheHolder()
        val userHolder =
            (apiProvider.holder as ComponentHolder).userHolder()

        val params = HashMap<String, Any?>()
        params["user_id"] = userHolder.messageCache.userId
        // Message fields are sent only when non-null, so a message without an id produces no
        // message_id key.
        message.messageId?.let { params["message_id"] = it }
        message.messageFrom?.let { params["message_from"] = it }
        message.messageTo?.let { params["message_to"] = it }

        // Throws IllegalStateException before any subscription when the shared Retrofit client is
        // not set up.
        val service = HttpClientHolder.retrofit?.create(ProfileApi::class.java)
            ?: throw IllegalStateException("HTTPClient is not initialized")

        val result = service.fetchMessage(params as Map<String, String>)
            .flatMap(ResponseMapper(userHolder, 0))
            .onErrorResumeNext(ResponseMapper(userHolder, 1))
            .retryWhen(ResponseMapper(userHolder, 2))

        // Sits upstream of observeOn, so it sees each reply before the hop to the main thread.
        val chain = result.doOnNext(
            ResponseDispatcher(8, cacheHolder, message)
        )

        val disposable = chain
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ResponseHandler(this, 0),
                ResponseHandler(this, 1)
            )

        disposables.add(disposable)
    }

    fun loadMatches(offset: Int?, flag: Boolean?) {
        val cacheHolder =
            (apiProvider.holder as ComponentHolder).cacheHolder()
        val userHolder =
            (apiProvider.holder as ComponentHolder).userHolder()

        val params = HashMap<String, Any?>()
        params["user_id"] = userHolder.messageCache.userId
        // A null offset becomes the text "null" through toString and is sent that way.
        params["match_offset"] = offset.toString()

        val service = HttpClientHolder.retrofit?.create(ProfileApi::class.java)
            ?: throw IllegalStateException("HTTPClient is not initialized")

        val result = service.fetchMatches(params as Map<String, String>)
            .flatMap(ResponseMapper(userHolder, 3))
            .onErrorResumeNext(ResponseMapper(userHolder, 4))
            .retryWhen(ResponseMapper(userHolder, 5))

        val chain = result.doOnNext(
            MatchResultConsumer(flag, cacheHolder, 0)
        )

        // ListResponseHandler built with the presenter first runs in match mode, and errors go to
        // ResponseHandler flag 2, which forwards them to handleError.
        val disposable = chain
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ListResponseHandler(this, flag),
                ResponseHandler(this, 2)
            )

        disposables.add(disposable)
    }

    fun loadLikes(showProgress: Boolean, flag: Boolean?, offset: Int?) {
        // Casts the view to MessageFragment, so any other view type throws ClassCastException
        // here; the spinner is set before the request starts.
        view?.let {
            val bindingView = (it as MessageFragment).binding
            bindingView?.messageProgressSrl?.isRefreshing = showProgress
        }

        val cacheHolder =
            (apiProvider.holder as ComponentHolder).cacheHolder()
        val userHolder =
            (apiProvider.holder as ComponentHolder).userHolder()

        val params = HashMap<String, Any?>()
        params["user_id"] = userHolder.messageCache.userId
        offset?.let { params["message_offset"] = it }

        val service = HttpClientHolder.retrofit?.create(ProfileApi::class.java)
            ?: throw IllegalStateException("HTTPClient is not initialized")

        // Requests the conversation list, and message_offset is added only when an offset is
        // given.
        val result = service.fetchConversations(params as Map<String, String>)
            .flatMap(ResponseMapper(userHolder, 6))
            .onErrorResumeNext(ResponseMapper(userHolder, 7))
            .retryWhen(ResponseMapper(userHolder, 8))

        val chain = result.doOnNext(
            MatchResultConsumer(flag, cacheHolder, 1)
        )

        // ListResponseHandler with refreshFlag first runs in conversation mode, and the third
        // argument runs when the stream completes.
        val disposable = chain
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ListResponseHandler(flag, this),
                ResponseHandler(this, 5),
                ClickRunnable(this, 8)
            )

        disposables.add(disposable)
    }

    override fun onDestroy() {
        // Disposing cancels pending requests, and nulling view makes the handlers' view casts
        // yield null so they skip the fragment.
        disposables.dispose()
        view = null
    }

    /** Clears requests in flight and loads both lists' first pages again. */
    override fun reset() {
        // clear() cancels in-flight work but leaves disposables open for the two reloads added
        // next.
        disposables.clear()
        loadMatches(0, false)
        loadLikes(false, false, 0)
    }

    /**
     * Does nothing when the view or its binding is null.
     */
    override fun setLoading(loading: Boolean) {
        (view as MessageFragment?)?.binding?.messageProgressSrl?.isRefreshing = loading
    }

    /** After a connection error, the tab starts over. */
    fun retry(connectionType: ConnectionType) = reset()

    /** Shows the cached match row, then asks the server for its first page. */
    fun onCachedMatches(response: AppResponse) {
        val result = response.data as LikeListResult?
        (view as MessageFragment?)?.let { fragment ->
            val matches = ArrayList(result?.matches ?: emptyList())
            // The row counts as non-empty when the cached like or at least one cached match
            // exists.
            fragment.addMatch(result?.like, result?.like != null || matches.isNotEmpty())
            if (matches.isNotEmpty()) fragment.updateMatches(matches, true)
        }
        // Runs even with no view attached, so the cached data is always followed by a server load.
        loadMatches(0, false)
    }

    fun onCachedMatchesError(throwable: Throwable) {
        // A cache failure is only logged, and the server load still follows.
        AppLog.logger.i(tag, "cached matches: ${throwable.message}")
        loadMatches(0, false)
    }

    /** Shows the cached conversations, then asks the server for their first page. */
    fun onCachedMessages(response: AppResponse) {
        val messages = (response.data as MessageListResult?)?.messages
        if (!messages.isNullOrEmpty()) (view as MessageFragment?)?.setMessages(messages)
        // The spinner shows only when nothing was cached: an empty cache gives loadLikes(true,
        // false, 0), while three cached conversations give loadLikes(false, false, 0).
        loadLikes(messages.isNullOrEmpty(), false, 0)
    }

    fun onCachedMessagesError(throwable: Throwable) {
        AppLog.logger.i(tag, "cached conversations: ${throwable.message}")
        // With no cache, the server load runs with the spinner shown.
        loadLikes(true, false, 0)
    }
}
