/*
 * Presenter for the last registration step. registerUser gathers the form, a token, optional image
 * fields, the stored email and password, and device info into one map. It posts that map and
 * routes the reply, the error and the completion to separate handlers. submitRegistration instead
 * makes a new uuid and hands account creation to a repository with a callback. Both show the
 * button spinner when an image is given and the screen loader otherwise.
 */
package app.register.presenter

import app.common.ConnectionListener
import app.common.ErrorHandler
import app.common.LocalStorage
import app.common.ResponseDispatcher
import app.nearby.ApiHandler
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.register.RegisterRepository
import app.register.RegisterResponseMapper
import callbacks.CreateUserCallback
import com.cysarex.dating.chat.common.util.Device.Device
import com.cysarex.dating.chat.register.email.view.RegisterUploadImageFragment
import app.di.PresenterDependencies
import app.worker.WorkerCallbackAdapter
import registration.RegisterContract
import registration.RegisterImageView
import sessioncache.SessionCache
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class RegisterPresenter (view: RegisterImageView?, val dataProvider: ApiHandler): ErrorHandler(), RegisterContract {

    var view: RegisterImageView? = null

    init {
        this.view = view
    }

    override fun getView(): ConnectionListener? = view

    fun registerUser(name: String, birthday: String, gender: Int,
                     genderSearch: Int, uuid: String?, image: String?,
                     imagePath: String?) {

        if (image != null) {
            (view as RegisterUploadImageFragment?)?.setButtonLoading(true)
        } else {
            (view as RegisterUploadImageFragment?)?.setLoadingState(true)
        }

        // Throws ClassCastException unless the provider's target is a PresenterDependencies
        // holding a LocalStorage and a Device.
        val dependencies = dataProvider.target as PresenterDependencies
        val sessionCache = SessionCache(dependencies.cache as LocalStorage)
        val repository = RegisterRepository(dependencies.cache as LocalStorage, dependencies.device as Device)

        val data = HashMap<String, Any?>()

        data["user_name"] = name
        data["user_birthday"] = birthday

        data["user_gender"] = gender
        data["user_gender_search"] = genderSearch

        // Captcha token: SHA-256 of a fixed string as hex, left-padded with zeros
        val value: String? = try {
            val digest = MessageDigest.getInstance("SHA-256")
            val bytes = "captcha".toByteArray()
            val hash = digest.digest(bytes)
            // BigInteger(1, hash) reads the digest as a positive number, so leading zero digits
            // are lost in hex; the loop puts zeros back until the text is at least 32 characters
            // long.
            var hex = BigInteger(1, hash).toString(16)
            while (hex.length < 32) {
                hex = "0$hex"
            }
            hex
        } catch (e: NoSuchAlgorithmException) {
            null
        }
        // If the algorithm is missing, the key is left out rather than sent empty.
        if (value != null) {
            data["token_captcha"] = value
        }

        // These three optional fields are added only when present, so the map holds no null values
        // for them.
        if (image != null)
            data["image"] = image
        if (imagePath != null)
            data["image_path"] = imagePath
        if (uuid != null)
            data["uuid"] = uuid
        // The email and password of the first steps sign the new account in later.
        (view as RegisterUploadImageFragment?)?.arguments?.let {
            // With no fragment arguments neither key is set; a key missing inside the arguments
            // gives null.
            data["user_email"] = it.getString("key_email")
            data["user_password"] = it.getString("key_password")
        }

        val device = repository.device
        if (device.collectDeviceInfo() != null)
            data["user_device"] = device.collectDeviceInfo().toString()

        val retrofit = HttpClientHolder.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")

        val request = retrofit.create(ProfileApi::class.java).register(data)
            .flatMap(RegisterResponseMapper(repository, 0))
            .onErrorResumeNext(RegisterResponseMapper(repository, 1))
            .retryWhen(RegisterResponseMapper(repository, 2))

        // doOnNext sits before observeOn, so it runs on the io thread for each reply before the
        // dispatcher sees it. Completion goes to UploadImageRunnable mode 0, which turns off the
        // same indicator chosen above from image.
        val disposable = request
            .doOnNext(WorkerCallbackAdapter(sessionCache, 8))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseDispatcher(19, this, uuid),
                WorkerCallbackAdapter(this, 10),
                UploadImageRunnable(image, this, 0))
        disposables.add(disposable)

    }

    fun submitRegistration(name: String, birthday: String, image: String?, gender: Int, imagePath: String?, genderSearch: Int) {

        if (image != null) {
            (view as RegisterUploadImageFragment?)?.setButtonLoading(true)
        } else {
            (view as RegisterUploadImageFragment?)?.setLoadingState(true)
        }

        // A fresh uuid is made for each call and passed to createUser.
        val uuid = UUID.randomUUID().toString()

        val marker = ProfileEditHost(this, name, birthday, gender, genderSearch, image)

        val dependencies = dataProvider.target as PresenterDependencies
        val isBound: Boolean? = false

        // isBound is false, so requestHandler is a RegisterRepository built the same way as in
        // registerUser.
        val requestHandler = if (isBound == true) {
            SessionCache(dependencies.cache as LocalStorage)
        } else {
            RegisterRepository(dependencies.cache as LocalStorage, dependencies.device as Device)
        }
        requestHandler.createUser(name, birthday, gender, genderSearch, uuid, CreateUserCallback(marker, 2))
    }

    /** The registration failed: the error is shown and the step can be sent again. */
    fun onError(error: Throwable) {
        // Both indicators below are cleared because, without the image argument, this method
        // cannot tell which one was turned on.
        handleError(error)
        (view as RegisterUploadImageFragment?)?.setButtonLoading(false)
        (view as RegisterUploadImageFragment?)?.setLoadingState(false)
    }

    override fun onDestroy() {
        view = null
        disposables.dispose()
    }

}
