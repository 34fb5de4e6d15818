/*
 * Loads a user through ApiRepository on an IO thread and delivers the result on the main thread.
 * Success goes to a ResponseDispatcher, and failure goes through ErrorConsumer into handleError.
 * Each request's Disposable is added to subscriptions, so onDestroy cancels every pending load at
 * once and then clears view.
 */
package app.chat.listeners

import app.store.ApiRepository
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.common.ResponseDispatcher
import com.cysarex.dating.chat.common.model.User
import io.reactivex.rxjava3.disposables.CompositeDisposable
import historiccontract.HistoricPresenterContract
import historiccontract.HistoricView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.session.SessionContext

class UserPresenter(
    @JvmField var view: HistoricView?,
    @JvmField val userRepository: SessionContext,
    @JvmField val apiRepository: ApiRepository
) : HistoricPresenterContract, ErrorHandler() {
    @JvmField
    val subscriptions = CompositeDisposable()

    private var user = User()

    @JvmField
    var pageSize = 10

    override fun getView(): ConnectionListener? = view

    fun fetchUser(userId: String, extra: String?) {
        val disposable = apiRepository.fetchUser(userId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseDispatcher(1, this, extra), ErrorConsumer(this, 0))
        subscriptions.add(disposable)
    }

    override fun onDestroy() {
        // A disposed CompositeDisposable immediately disposes anything added to it later, so a
        // fetchUser call made after onDestroy is cancelled straight away.
        this.subscriptions.dispose()
        view = null
    }

}
