/*
 * Fetches a page of users near the signed-in one: sends the user id and an offset, maps the reply
 * through NearbyFetchMapper, and passes it with the loadMore flag to ResponseDispatcher 11 on the
 * main thread. A failure hides the loading indicator and goes to handleError.
 */
package app.nearby

import app.base.ResponseErrorHandler
import app.chat.listeners.ClickRunnable
import app.common.ConnectionListener
import app.common.Destroyable
import app.common.ErrorHandler
import app.common.ResponseDispatcher
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.session.SessionContext
import com.cysarex.dating.chat.nearby.view.NearbyActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/** Loads the users near the signed-in one, a page at a time, for the nearby screen. */
class NearbyPresenter(var view: NearbyActivity?, private val session: SessionContext) : ErrorHandler(), Destroyable {

    var pageSize = 10

    /**
     * One ResponseErrorHandler for every request of this presenter, passed as the retry stage's
     * owner.
     */
    private val retries = ResponseErrorHandler(2)

    override fun getView(): ConnectionListener? = view

    /** [offset] is the number of users already shown; [loadMore] false starts the list again. */
    fun loadNearby(offset: Int, loadMore: Boolean) {
        // Shown before the request; onError hides it again.
        view?.showLoading(true)
        val data = HashMap<String, Any?>()
        // Needs session.user to be set.
        data["user_id"] = session.user.userId
        // The offset is sent as a decimal string, e.g. 20 becomes "20".
        data["users_offset"] = offset.toString()
        val retrofit = HttpClientHolder.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")
        val disposable = retrofit.create(ProfileApi::class.java).getNearby(data)
            .flatMap(NearbyFetchMapper(retries, 0))
            .onErrorResumeNext(NearbyFetchMapper(retries, 1))
            .retryWhen(NearbyFetchMapper(retries, 2))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseDispatcher(11, loadMore, this), this::onError, ClickRunnable(this, 9))
        disposables.add(disposable)
    }

    fun onError(error: Throwable) {
        view?.showLoading(false)
        handleError(error)
    }

    override fun onDestroy() {
        // Pending requests are dropped before the view is, so no reply reaches a dead screen.
        disposables.dispose()
        view = null
    }
}
