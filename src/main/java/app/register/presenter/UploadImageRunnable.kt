/*
 * Completion action that turns off a registration loading indicator. A non-null image means the
 * submit button was loading; otherwise the whole screen was. Mode 0 serves RegisterPresenter,
 * which passes it from registerUser, and any other mode serves RegisterGooglePresenter.
 */
package app.register.presenter

import app.common.ErrorHandler
import com.cysarex.dating.chat.register.email.view.RegisterUploadImageFragment
import com.cysarex.dating.chat.register.google.view.RegisterGoogleUploadImageFragment
import googleregister.RegisterGooglePresenter
import io.reactivex.rxjava3.functions.Action

class UploadImageRunnable(
    val image: String?,
    val presenter: ErrorHandler,
    val mode: Int
) : Action {

    override fun run() {
        when (mode) {
            0 -> {
                val registerPresenter = presenter as RegisterPresenter
                if (image != null){
                    (registerPresenter.view as RegisterUploadImageFragment?)?.setButtonLoading(false)
                } else {
                    (registerPresenter.view as RegisterUploadImageFragment?)?.setLoadingState(false)
                }
            }
            else -> {
                // Any mode other than 0 casts the presenter to RegisterGooglePresenter, so passing
                // another presenter type throws ClassCastException.
                val googlePresenter = presenter as RegisterGooglePresenter
                if (image != null){
                    (googlePresenter.view as RegisterGoogleUploadImageFragment?)?.setSubmitLoading(false)
                }else{
                    (googlePresenter.view as RegisterGoogleUploadImageFragment?)?.setLoading(false)
                }
            }
        }
    }

}
