/*
 * Sends the email check on the IO scheduler and delivers its outcome to the callback on the main
 * thread. The subscription joins the callback's presenter's disposables, so it ends with that
 * presenter.
 */
package devicesource

import app.register.presenter.RegisterEmailCallback
import com.cysarex.dating.chat.common.util.Device.Device
import common.ApiClient
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Asks the backend whether an email can register (well formed and not in use), sending the
 * device details too when there is a [device].
 */
class DeviceRegisterDataSource(val api: ApiClient, val device: Device? = null) {

    fun checkEmail(email: String, callback: RegisterEmailCallback) {
        val params = hashMapOf<String, Any?>("user_email" to email)
        if (device != null) {
            params["user_device"] = device.collectDeviceInfo()
        }
        val presenter = callback.presenter
        val disposable = api.checkEmail(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val body = response.body()
                // A reply with success false and no message, or with no body, calls neither
                // onSuccess nor onError. onComplete still runs when the stream completes.
                if (body?.success == true) callback.onSuccess()
                else body?.message?.let { callback.onError(it) }
            }, { error ->
                presenter.handleError(error)
                callback.onComplete()
            }, { callback.onComplete() })
        presenter.disposables.add(disposable)
    }
}
