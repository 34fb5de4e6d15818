/*
 * Runnable whose identifier 0 refreshes the activity's UI, while any other value starts a
 * VIP-status request. That path switches the view to loading and busy and sends the stored user's
 * id to the profile API. The response then passes through VipRequestFunction stages for mapping,
 * error fallback and retry before results reach the presenter.
 */
package com.cysarex.dating.chat.store.vip.view

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.network.HttpClientHolder
import app.network.ProfileApi
import presenter.PresenterCallback
import vipstore.VipPresenter
import repository.VipRepository
import repository.VipRequestFunction
import app.session.SessionContext

class VipTask(
    val activity: VipActivity,
    val identifier: Int
) : Runnable {

    override fun run() {
        when (identifier) {
            0 -> {
                VipActivity.updateUi(activity)
            }
            else -> {
                val presenter = activity.presenter as VipPresenter
                presenter.view?.let { (it as VipActivity).showLoading(true) }
                presenter.view?.let { (it as VipActivity).setBusy(true) }

                val sessionContext = presenter.dependencies.sessionContext as SessionContext
                val repository = VipRepository(sessionContext.context)
                val params = HashMap<String, Any>()
                params["user_id"] = repository.user.userId

                val retrofit = HttpClientHolder.retrofit
                    ?: throw IllegalStateException("HTTPClient is not initialized")
                val request = retrofit.create(ProfileApi::class.java).getVipStatus(params)
                    .flatMap(VipRequestFunction(repository, 3))
                    .onErrorResumeNext(VipRequestFunction(repository, 4))
                    .retryWhen(VipRequestFunction(repository, 5))

                // The network call runs on the io scheduler, and PresenterCallback 0 and 1 receive
                // success and error on the main thread.
                val disposable = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PresenterCallback(presenter, 0), PresenterCallback(presenter, 1))
                // The subscription is kept in the presenter's disposables, so clearing them
                // cancels this request.
                presenter.disposables.add(disposable)
            }
        }
    }
}
