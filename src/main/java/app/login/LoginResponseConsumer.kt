/*
 * An Rx Consumer for login results: type 0 opens the splash screen on success and toasts any
 * message, and every other type passes the item, cast to Throwable, to the presenter's error
 * handler.
 */
package app.login

import android.content.Context
import android.content.Intent
import android.widget.Toast
import app.common.AppResponse
import com.cysarex.dating.chat.login.email.view.LoginActivity
import com.cysarex.dating.chat.splash.view.SplashActivity
import io.reactivex.rxjava3.functions.Consumer

class LoginResponseConsumer(val target: LoginPresenter, val actionType: Int)
    : Consumer<Any> {
    override fun accept(responseObject: Any) {
        when (actionType) {
            0 -> {
                val response = responseObject as AppResponse
                when {
                    response.success == true -> {
                        // The view doubles as the Context; if it is null, no screen is started.
                        val context: Context? = target.view as LoginActivity?
                        if (context != null) {
                            val intent = Intent(context, SplashActivity::class.java)
                            // NEW_TASK together with CLEAR_TASK clears the existing task, so Back
                            // from the splash screen cannot return to login.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            context.startActivity(intent)
                        }
                    }
                }

                response.message?.let { message ->
                    (target.view as LoginActivity?)?.let {
                        Toast.makeText(it, message, Toast.LENGTH_LONG).show()
                    }
                }
            }

            else -> target.handleError(throwable = responseObject as Throwable)
        }
    }
}
