package app.register.callback

import app.common.RequestCallback
import app.register.presenter.ProfileEditHost
import com.cysarex.dating.chat.register.email.view.RegisterUploadImageFragment
import java.io.Serializable
import logging.AppLog

/**
 * Result of writing the registration record. Type 2: the registration is sent with the record's id
 * (null when the record could not be written, so the server registers without it).
 */
class CreateUserCallback(private val host: ProfileEditHost, private val type: Int) : RequestCallback {

    override fun onSuccess(obj: Serializable?) {
        when (type) {
            2 -> (host.presenter.view as RegisterUploadImageFragment?)
                ?.submitRegistrationWithImage(host.gender, host.genderSearch, host.name, host.birthday, obj as String?)
        }
    }

    override fun onFailure(desc: String) {
        AppLog.logger.i("CreateUserCallback", "registration record not written: $desc")
    }

    override fun onComplete() {
        AppLog.logger.i("CreateUserCallback", "registration record done")
    }
}
