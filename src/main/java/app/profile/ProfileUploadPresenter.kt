/*
 * Uploads a chosen profile image and reports the outcome to the edit screen. uploadImage builds
 * the parameters, sends them through the profile API on an IO thread, and delivers results on the
 * main thread. The new photo goes to ProfileResponseCallback kind 0 with the slot index, errors go
 * to ProfileEditCallback kind 10, and completion goes to ProfileImageCleanupTask.
 */
package app.profile

import app.common.ConnectionListener
import app.common.ErrorHandler
import app.contract.PresenterContract
import app.contract.ScreenContract
import app.util.RequestParams
import app.installation.InstallationStore
import notification.ConfigProvider
import logging.AppLog
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.remote2.PhotoResultMapper
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.profile.profile.view.ProfileEditActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class ProfileUploadPresenter(var view: ScreenContract?, val repository: InstallationStore) :
    ErrorHandler(), PresenterContract {

    init {
        User()
    }

    override fun getView(): ConnectionListener? {
        return view
    }

    /**
     * All three progress steps run at once before the path check, so a null imagePath returns with
     * the bar left at 75 and no request sent.
     */
    fun uploadImage(index: Int, userId: String?, imagePath: String?, main: Int, flag: Boolean?) {
        (view as ProfileEditActivity?)?.showProgress(25)
        (view as ProfileEditActivity?)?.showProgress(50)
        (view as ProfileEditActivity?)?.showProgress(75)
        AppLog.logger.i(tag, "image_path: $imagePath")

        if (imagePath == null) {
            return
        }

        val profileFetcher = (repository.content as ConfigProvider).profileFetcher()

        val params = HashMap<String, Any?>()
        RequestParams.putUserIds(profileFetcher.profileCacheLocal, params, "user_id", "image", userId)
        params["image_path"] = imagePath
        params["main"] = main

        // HttpClientHolder must be initialized before any upload; otherwise this throws on the
        // calling thread.
        val retrofit = HttpClientHolder.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")

        // One mapper type fills three roles, told apart by its kind: mapping the reply, replacing
        // an error, and deciding retries.
        val source = retrofit.create(ProfileApi::class.java)
            .uploadPhoto(params)
            .flatMap(PhotoResultMapper(profileFetcher, 3))
            .onErrorResumeNext(PhotoResultMapper(profileFetcher, 4))
            .retryWhen(PhotoResultMapper(profileFetcher, 5))

        // Under RxJava rules the completion action runs only when the stream completes, not after
        // an error.
        val disposable = source
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ProfileResponseCallback(this, index, 0),
                ProfileEditCallback(this, 10),
                ProfileImageCleanupTask(this, imagePath, flag)
            )

        disposables.add(disposable)
    }

    override fun onDestroy() {
        view = null
    }
}
