/*
 * Handles an AppResponse for two Google sign-in flows, chosen by type. Type 0 serves
 * GoogleLoginPresenter. On success it restarts the app at SplashActivity, on typeCode 2000 it
 * opens registration with the Google details, and any message is shown as register progress. Any
 * other type serves RegisterGooglePresenter: success forwards the details to
 * RegisterGoogleNameFragment.sendName, and failure shows the message as a name error. The
 * presenter must match the type, or the casts throw.
 */
package app.auth.google

import android.content.Context
import android.content.Intent
import app.common.AppResponse
import app.common.ErrorHandler
import app.register.google.RegisterGooglePresenter
import com.cysarex.dating.chat.main.view.MainActivity
import com.cysarex.dating.chat.register.google.view.RegisterGoogleNameFragment
import com.cysarex.dating.chat.splash.view.SplashActivity
import io.reactivex.rxjava3.functions.Consumer

class  LoginResponseConsumer(
    private val presenter: ErrorHandler,
    private val tokenIdGoogle: String,
    private val userIdGoogle: String,
    private val userName: String,
    private val userLastName: String?,
    private val userEmail: String?,
    private val userThumb: String?,
    private val type: Int
) : Consumer<Any> {
    /**
     * Both branches make the same cast, so a value that is not an AppResponse throws
     * ClassCastException whatever the type.
     */
    override fun accept(res: Any) {
        when(type) {
            0 -> {
                val response = res as AppResponse
                handleLoginResponse(response)
            }
            else -> {
                val response = res as AppResponse
                handleLoginResponse(response)
            }
        }

    }

    private fun handleLoginResponse(response: AppResponse) {
        when(type) {
            0 -> {
                // The three checks are independent. A successful reply with typeCode 2000 and a
                // message would start the splash, open registration and show progress.
                if (response.success == true) {
                    val view = (presenter as GoogleLoginPresenter).view
                    if (view != null) {
                        // The view must be a MainActivity, or this cast throws.
                        val context: Context = view as MainActivity
                        val intent = Intent(context, SplashActivity::class.java)
                        // NEW_TASK with CLEAR_TASK drops the existing back stack, so the splash
                        // becomes the only activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        context.startActivity(intent)
                    }
                }
                if (response.typeCode != null && response.typeCode == 2000) {
                    (presenter as GoogleLoginPresenter).view?.let {
                        (it as MainActivity).gotoRegistration(tokenIdGoogle, userIdGoogle,
                            userName, userLastName, userEmail, userThumb)
                    }
                }
                response.message?.let { message ->
                    (presenter as GoogleLoginPresenter).view?.let {
                        (it as MainActivity).showRegisterProgress(message)
                    }
                }
            }
            else -> {
                // Here the message is used only on failure, unlike in type 0.
                if(response.success == true) {
                    (presenter as RegisterGooglePresenter).view?.let {
                        (it as RegisterGoogleNameFragment).sendName(tokenIdGoogle, userIdGoogle, userName, userLastName, userEmail, userThumb)
                    }
                } else response.message?.let { message ->
                    (presenter as RegisterGooglePresenter).view?.let {
                        (it as RegisterGoogleNameFragment).showNameError(message)
                    }
                }
            }
        }

    }
}
