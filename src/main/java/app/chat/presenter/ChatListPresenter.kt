/*
 * Presenter for the chat list screen that starts server calls for a profile, a page of users, a
 * like and a dislike. Each call runs on the io scheduler and delivers its result on the main
 * thread. Replies go to ResponseDispatcher or MessageSendConsumer, and failures go to
 * ErrorConsumer, each built with this presenter and a mode number. Every subscription is added to
 * the inherited disposables so that onDestroy can cancel them all; view is nulled there too, so
 * late callbacks reach no screen.
 */
package app.chat.presenter

import app.chat.listeners.ClickRunnable
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.common.ResponseDispatcher
import app.installation.InstallationStore
import app.match.MatchCacheFlow
import app.match.UserFetchMapper
import app.network.ApiService
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.store.ApiRepository
import app.session.SessionContext
import app.data.DataSourceProvider
import ui.ChatListContract
import ui.ChatListFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class ChatListPresenter(
    view: ChatListFragment?,
    val dataSource: DataSourceProvider,
    val api: ApiRepository,
    val messageService: InstallationStore
): ErrorHandler(), ChatListContract {

    var page = 0

    var view: ChatListFragment? = null

    var pageSize = 10

    init {
        this.view = view
    }

    /**
     * Returns the same field, so it is null before a view is given and after onDestroy.
     */
    override fun getView(): ConnectionListener? = view

    fun loadProfile(id: String, tag: String?) {

        val disposable = api.fetchUser(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseDispatcher(6, this, tag),
                ErrorConsumer(this, 0))
        disposables.add(disposable)
    }

    fun loadUsers(count: Int?, initial: Boolean?) {

        view?.setProgressVisible(true)

        // The cast throws ClassCastException if the provider's source is not a SessionContext.
        val session = dataSource.source as SessionContext
        val cacheFlow = MatchCacheFlow(session.cache)

        val data = HashMap<String, Any?>()
        data["user_id"] = cacheFlow.matchCacheLocal.userId
        // count is nullable, and a null count is sent as the text "null" because toString on a
        // null reference gives that string.
        data["users_offset"] = count.toString()

        // Throws before any request is built, after the progress indicator has already been turned
        // on.
        val retrofit = HttpClientHolder.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")

        // UserFetchMapper is used in three roles chosen by its number: mapping each reply,
        // replacing an error and deciding on retries.
        val request = retrofit.create(ProfileApi::class.java).getUsers(data)
            .flatMap(UserFetchMapper(cacheFlow, 0))
            .onErrorResumeNext(UserFetchMapper(cacheFlow, 1))
            .retryWhen(UserFetchMapper(cacheFlow, 2))

        // The third handler runs on completion, and initial is passed through to the dispatcher
        // unchanged.
        val disposable = request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseDispatcher(7, this, initial),
                ErrorConsumer(this, 1),
                ClickRunnable(this, 7))
        disposables.add(disposable)

    }

    fun likeUser(page: Int, tag: String, id: String?, tag1: String?) {

        // The page parameter shadows the page field, which stays unchanged. MessageSendConsumer's
        // four-argument constructor receives id as tag and tag1 as target, and mode 0 hands them
        // to showAddPhotoDialog in that order.
        val disposable = messageService.sendLike(page, tag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MessageSendConsumer(this, id, tag1, 0),
                ErrorConsumer(this, 2))
        disposables.add(disposable)
    }

    override fun dislikeUser(userId: String) {
        val cacheFlow = MatchCacheFlow((dataSource.source as SessionContext).cache)
        val data = HashMap<String, Any?>()
        data["user_id"] = cacheFlow.matchCacheLocal.userId
        data["dislike_user_id"] = userId
        val retrofit = HttpClientHolder.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")
        // The reply carries no data; a message from the server is shown like the like reply's.
        val disposable = retrofit.create(ApiService::class.java).sendDislike(data)
            .flatMap(UserFetchMapper(cacheFlow, 0))
            .onErrorResumeNext(UserFetchMapper(cacheFlow, 1))
            .retryWhen(UserFetchMapper(cacheFlow, 2))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MessageSendConsumer(this, null, null, 0),
                ErrorConsumer(this, 3))
        disposables.add(disposable)
    }

    override fun onDestroy() {
        page = 0
        pageSize = 0
        view = null
        disposables.dispose()
    }
}
