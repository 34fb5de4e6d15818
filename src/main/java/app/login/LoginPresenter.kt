/*
 * Signs a user in by email: posts the credentials to login, runs the reply through three
 * RetryFunction stages that share one RetryPolicy, saves the session through SessionWriter, and
 * hands the result to LoginResponseConsumer on the main thread. Each request's subscription joins
 * the inherited disposables, which onDestroy disposes before it drops the view.
 */
package app.login

import app.chat.listeners.ClickRunnable
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.retry.RetryFunction
import app.retry.RetryPolicy
import app.session2.SessionWriter
import app.worker.WorkerCallbackAdapter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/** Email sign-in: the session the backend answers with is saved before the screen hears of it. */
class LoginPresenter(@JvmField var view: ConnectionListener?, private val dataSource: LoginDataSource) : ErrorHandler() {

    /**
     * ErrorHandler reads the screen through this, so it sees null once onDestroy has run.
     */
    override fun getView(): ConnectionListener? = view

    fun login(email: String, password: String) {
        // A fresh policy for each call, so one sign-in's retry state does not carry into the next.
        val retryPolicy = RetryPolicy(2)
        val params = hashMapOf<String, Any?>("user_email" to email, "user_password" to password)
        // Throws when HttpClientHolder.init has not run yet.
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        // doOnNext sits before observeOn, so the session is written on the io thread before
        // LoginResponseConsumer kind 0 sees the reply.
        val disposable = retrofit.create(ProfileApi::class.java)
            .login(params)
            .flatMap(RetryFunction(retryPolicy, 0))
            .onErrorResumeNext(RetryFunction(retryPolicy, 1))
            .retryWhen(RetryFunction(retryPolicy, 2))
            .doOnNext(WorkerCallbackAdapter(SessionWriter(dataSource.loginCacheLocal), 4))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LoginResponseConsumer(this, 0), LoginResponseConsumer(this, 1), ClickRunnable(this, 4))
        disposables.add(disposable)
    }

    fun onDestroy() {
        disposables.dispose()
        view = null
    }
}
