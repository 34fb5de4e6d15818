/*
 * Click listener that sends one edited profile field to the server: kind 0 sends the text as the
 * user name, and any other kind sends it as the place. Each click shows the activity's loading
 * state, builds a request body with the cached user id, and creates a ProfileApi call on the
 * shared Retrofit client. The call runs on the IO scheduler and delivers to the main thread. Its
 * disposable goes into the presenter's disposables.
 */
package com.cysarex.dating.chat.profile.profile.view

import android.view.View
import app.common.ResponseDispatcher
import com.google.android.material.textfield.TextInputEditText
import app.profile.ProfileUploadPresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.profile.ProfileEditHideTask as PresenterAction
import app.profile.ProfileEditCallback as PresenterConsumer
import app.remote2.ProfileResultMapper
import io.reactivex.rxjava3.schedulers.Schedulers
import notification.ConfigProvider

class ProfileEditClickHandler(
    private val owner: ProfileEditActivity,
    private val input: TextInputEditText?,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Sends the edited user name
                val presenter: ProfileUploadPresenter = owner.presenter
                val name = input?.text.toString()
                val presenterImpl = presenter
                val loadingView = presenterImpl.view
                // Loading is shown only while the presenter has a view, and that view must be a
                // ProfileEditActivity or the cast throws.
                if (loadingView != null) {
                    (loadingView as ProfileEditActivity).showLoading(true)
                }
                // The repository content must be a ConfigProvider; the profile fetcher it returns
                // supplies the user id and is also handed to each ProfileResultMapper.
                val remote = (presenterImpl.repository.content as ConfigProvider).profileFetcher()
                val params = HashMap<String, Any>()
                params["user_id"] = remote.profileCacheLocal.userId
                params["user_name"] = name
                // Throws when the shared client has not been set up, after the loading state has
                // already been shown.
                val retrofit = HttpClientHolder.retrofit
                    ?: throw IllegalStateException("HTTPClient is not initialized")
                // One ProfileResultMapper type acts as the flatMap mapper, the error fallback and
                // the retry handler. The number selects the role, so each number must stay with
                // its operator.
                val observable = retrofit.create(ProfileApi::class.java).updateUserName(params)
                    .flatMap(ProfileResultMapper(remote, 0))
                    .onErrorResumeNext(ProfileResultMapper(remote, 1))
                    .retryWhen(ProfileResultMapper(remote, 2))
                // subscribeOn keeps the network call off the main thread and observeOn brings
                // results back to it, so the handlers may touch views. The three subscribe
                // arguments handle success, error and completion in that order, and only the
                // success handler also receives the name.
                val disposable = observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ResponseDispatcher(15, presenterImpl, name),
                        PresenterConsumer(presenterImpl, 9),
                        PresenterAction(presenterImpl, 2)
                    )
                // Once registered, the request is cancelled whenever the presenter disposes its
                // disposables.
                presenterImpl.disposables.add(disposable)
            }
            else -> {
                // Sends the edited place
                val presenter: ProfileUploadPresenter = owner.presenter
                val place = input?.text.toString()
                val presenterImpl = presenter
                val loadingView = presenterImpl.view
                if (loadingView != null) {
                    (loadingView as ProfileEditActivity).showLoading(true)
                }
                // Same steps as the name branch; only the body key, the endpoint, the mapper roles
                // and the subscribe handlers differ.
                val remote = (presenterImpl.repository.content as ConfigProvider).profileFetcher()
                val params = HashMap<String, Any>()
                params["user_id"] = remote.profileCacheLocal.userId
                params["place"] = place
                val retrofit = HttpClientHolder.retrofit
                    ?: throw IllegalStateException("HTTPClient is not initialized")
                // The place request uses ProfileResultMapper roles 3 to 5 (found places), not the 0 to 2
                // used for the name.
                val observable = retrofit.create(ProfileApi::class.java).updatePlace(params)
                    .flatMap(ProfileResultMapper(remote, 3))
                    .onErrorResumeNext(ProfileResultMapper(remote, 4))
                    .retryWhen(ProfileResultMapper(remote, 5))
                // Here success, error and completion go to PresenterConsumer 1, PresenterConsumer
                // 2 and PresenterAction 1, and none of them receives the place text.
                val disposable = observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        PresenterConsumer(presenterImpl, 1),
                        PresenterConsumer(presenterImpl, 2),
                        PresenterAction(presenterImpl, 1)
                    )
                presenterImpl.disposables.add(disposable)
            }
        }
    }
}
