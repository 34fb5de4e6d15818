package presentation

import android.content.Intent
import app.common.AppResponse
import app.ui.dialog.showToast
import com.cysarex.dating.chat.register.google.view.RegisterGoogleUploadImageFragment
import com.cysarex.dating.chat.splash.view.SplashActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * Result of the Google registration. Type 0 gets the reply: on success the session is already
 * saved, so the app starts again signed in; a message is shown. Type 1 gets an error.
 */
class RegisterGoogleCallback(private val presenter: RegisterGooglePresenter, private val type: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        val fragment = presenter.view as RegisterGoogleUploadImageFragment?
        when (type) {
            0 -> {
                val response = value as AppResponse
                val activity = fragment?.activity ?: return
                if (response.success == true) {
                    val intent = Intent(activity, SplashActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(intent)
                }
                response.message?.let { activity.showToast(it) }
            }
            else -> {
                presenter.handleError(value as Throwable)
                // The request ended without completing: the step can be sent again.
                fragment?.setSubmitLoading(false)
                fragment?.setLoading(false)
            }
        }
    }
}
