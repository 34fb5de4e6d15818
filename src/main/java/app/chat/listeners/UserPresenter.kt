package app.chat.listeners

import app.store.ApiRepository
import app.common.ConnectionListener
import app.common.ErrorHandler
import base.SuccessConsumer
import com.cysarex.dating.chat.common.model.User
import io.reactivex.rxjava3.disposables.CompositeDisposable
import historiccontract.HistoricPresenterContract
import historiccontract.HistoricView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import userdata.UserRepository

class UserPresenter(
    @JvmField var view: HistoricView?,
    @JvmField val userRepository: UserRepository,
    @JvmField val apiRepository: ApiRepository
) : HistoricPresenterContract, ErrorHandler() {
    @JvmField
    val subscriptions = CompositeDisposable()

    private var user = User()

    @JvmField
    var userPageNum = 10

    override fun baseView(): ConnectionListener? = view

    fun fetchUser(userId: String, extra: String?) {
        // The request runs on the background scheduler and its result arrives on the main thread.
        val disposable = apiRepository.getUser(userId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SuccessConsumer(1, this, extra), ErrorConsumer(this, 0))
        // The request is kept so onDestroy can dispose of it.
        subscriptions.add(disposable)
    }

    override fun onDestroy() {
        // Pending requests are disposed first, then the view is dropped so nothing reaches a
        // destroyed screen.
        this.subscriptions.dispose()
        view = null
    }

}
