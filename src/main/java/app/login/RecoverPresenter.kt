/*
 * Starts password recovery for an email: one request to login/recover runs through RetryFunction
 * stages 3 to 5, which share one policy, and its reply or error reaches RecoverResponseConsumer on
 * the main thread. Unlike sign-in, nothing is saved on the device.
 */
package app.login

import app.chat.listeners.ClickRunnable
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.retry.RetryFunction
import app.retry.RetryPolicy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/** Password recovery: the backend emails a link to set a new password. */
class RecoverPresenter(@JvmField var view: ConnectionListener?) : ErrorHandler() {

    override fun getView(): ConnectionListener? = view

    fun recover(email: String) {
        // A new policy per request, shared only by this request's three retry stages.
        val retryPolicy = RetryPolicy(2)
        // Throws when HttpClientHolder.init has not run yet.
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        val disposable = retrofit.create(ProfileApi::class.java)
            .recoverPassword(hashMapOf<String, Any?>("user_email" to email))
            .flatMap(RetryFunction(retryPolicy, 3))
            .onErrorResumeNext(RetryFunction(retryPolicy, 4))
            .retryWhen(RetryFunction(retryPolicy, 5))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RecoverResponseConsumer(this, 0), RecoverResponseConsumer(this, 1), ClickRunnable(this, 5))
        disposables.add(disposable)
    }

    fun onDestroy() {
        // Disposing stops any pending reply from reaching the consumers, which read the view.
        disposables.dispose()
        view = null
    }
}
