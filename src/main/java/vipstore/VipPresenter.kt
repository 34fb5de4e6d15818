package vipstore

import app.callbacks.BooleanCallback
import app.common.AppResponse
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.common.ResponseDispatcher
import app.di.PresenterDependencies
import app.session.SessionContext
import app.store.ApiRepository
import com.cysarex.dating.chat.common.model.DataSuccess
import com.cysarex.dating.chat.common.model.Payment
import com.cysarex.dating.chat.common.model.StoreVip
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.store.vip.view.VipActivity
import com.cysarex.dating.chat.store.vip.view.VipStatusHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The VIP store's work: the VIP status and plans from the server (VipTask starts the request),
 * their store details, and each subscription the billing side reports, sent to the server
 * (ResponseDispatcher 25: typeCode 300 closes the store).
 * [dependencies] holds the session (its first, read as sessionContext).
 */
class VipPresenter(var view: VipActivity?, val dependencies: PresenterDependencies) : ErrorHandler() {

    /** The signed-in user as the VIP status answer gave it (its level tells a VIP). */
    var user: User? = null

    override fun getView(): ConnectionListener? = view

    /** The status answer: the user, then the plans with their store details (VipStatusHandler). */
    fun onVipStatus(response: AppResponse) {
        val data = response.data as DataSuccess?
        user = data?.user
        val storeVips: List<StoreVip> = data?.storeVips ?: emptyList()
        view?.let { it.googlePaymentVip?.queryVipProductDetails(storeVips, VipStatusHandler(it, storeVips)) }
    }

    fun onVipError(error: Throwable) {
        view?.showLoading(false)
        view?.setBusy(false)
        handleError(error)
    }

    /** Reports a subscription; [callback] gets whether the server accepted it. */
    fun sendPayment(payment: Payment?, callback: BooleanCallback) {
        val disposable = ApiRepository(dependencies.sessionContext as SessionContext).reportPayment(payment)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseDispatcher(25, callback, this), { error -> handleError(error) })
        disposables.add(disposable)
    }

    fun onDestroy() {
        disposables.dispose()
        view = null
    }
}
