/*
 * Sends Google sign-in details to the profile API and routes the reply back to the login view.
 * loginWithGoogle builds a parameter map and posts it through the shared Retrofit client. Three
 * retry steps share one RetryPolicy, and each response is passed to AppResponseCacheCoordinator
 * with the login cache writer. Results then go to LoginResponseConsumer, errors to
 * TokenCheckConsumer and completion to ClickRunnable, all on the main thread. Each subscription is
 * kept in a CompositeDisposable, which onDestroy disposes before it clears the view.
 */
package app.auth.google

import app.chat.listeners.ClickRunnable
import app.auth.LoginCacheWriter
import app.auth.contract.LoginContract
import app.auth.contract.LoginView
import app.cache.AppResponseCacheCoordinator
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.common.LocalStorage
import app.data.DataSourceProvider
import app.login.LoginDataSource
import app.nearby.ApiHandler
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.retry.RetryFunction
import app.retry.RetryPolicy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class GoogleLoginPresenter(
    @JvmField var view: LoginView?,
    private val cache: DataSourceProvider,
    private val loginCache: DataSourceProvider,
    val sessionStore: LocalStorage,
    private val tokenStore: ApiHandler
) : ErrorHandler(), LoginContract {
    private val disposables15 = CompositeDisposable()


    /**
     * Returns null once onDestroy has run, and every callback checks for that before touching the
     * view.
     */
    override fun getView(): ConnectionListener? = view
    fun loginWithGoogle(
        tokenIdGoogle: String?,
        userIdGoogle: String?,
        userName: String?,
        userLastName: String?,
        userEmail: String?,
        userThumb: String?
    ) {
        // If the token, the Google user id or the name is null, the method returns without sending
        // a request or notifying the view.
        if(tokenIdGoogle == null) {
            return
        }
        if(userIdGoogle == null) {
            return
        }
        if(userName == null) {
            return
        }

        // This local shadows the constructor property, and the cast throws ClassCastException if
        // the provider's source is not a LoginDataSource.
        val loginCache = LoginCacheWriter(
            (this.loginCache.source as LoginDataSource).loginCacheLocal,
        )
        // The same RetryPolicy object is handed to all three retry steps below.
        val retryPolicy = RetryPolicy(2)
        val params = hashMapOf<String, Any?>()
        params["token_id_google"] = tokenIdGoogle
        params["user_id_google"] = userIdGoogle
        params["user_name"] = userName
        // Last name and email are left out of the map when null, but user_thumb is always put in,
        // even as null.
        if(userLastName != null) {
            params["user_lastname"] = userLastName
        }
        if(userEmail != null) {
            params["user_email"] = userEmail
        }
        params["user_thumb"] = userThumb
        // The Retrofit client must be set up before login is called, or this throws.
        val retrofit = HttpClientHolder.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")
        val disposable = retrofit
            .create(ProfileApi::class.java)
            .postUserData(params)
            .flatMap(RetryFunction(retryPolicy, 0))
            .onErrorResumeNext(RetryFunction(retryPolicy, 1))
            .retryWhen(RetryFunction(retryPolicy, 2))
            .doOnNext(AppResponseCacheCoordinator(loginCache, 5))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                LoginResponseConsumer(
                this,
                tokenIdGoogle,
                userIdGoogle,
                userName,
                userLastName,
                userEmail,
                userThumb,
                0
            ),
                TokenCheckConsumer(this, 1),
                ClickRunnable(this, 6)
            )
        // The disposable is tracked so that onDestroy can cancel a request still in flight.
        disposables15.add(disposable)
    }

    override fun onDestroy() {
        disposables15.dispose()
        view = null
    }
}
