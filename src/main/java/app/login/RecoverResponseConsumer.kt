/*
 * An Rx Consumer for password-recovery results. On a successful type-0 response, it hides the
 * keyboard and shows a confirm dialog saying that an email was sent. Any message from the response
 * is then shown on the screen. Every other type passes the item, cast to Throwable, to the
 * presenter's error handler.
 */
package app.login

import app.common.AppResponse
import app.ui.dialog.hideKeyboard
import app.ui.dialog.showConfirmDialog
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.login.email.view.LoginRecoverActivity
import listeners.ActivityDialogListener
import io.reactivex.rxjava3.functions.Consumer

class RecoverResponseConsumer(val target: RecoverPresenter, val actionType: Int)
    : Consumer<Any> {
    override fun accept(responseObject: Any) {
        when (actionType) {
            0 -> {
                val response = responseObject as AppResponse
                when {
                    response.success == true -> {
                        val activity = target.view as LoginRecoverActivity?
                        if (activity != null) {
                            activity.hideKeyboard()
                            val title = activity.getString(R.string.email_sent)
                            val message = activity.getString(R.string.click_the_link_in_the_email_we_sent_you_to_confirm_your_new_password_if_you_have_not_received_the_email_within_the_next_10_minutes_check_your_spam_folder_and_make_sure_you_have_entered_the_correct_email_address)
                            val ok = activity.getString(android.R.string.ok)
                            // Presses in the dialog are reported to an ActivityDialogListener
                            // built with this activity and the value 1.
                            activity.showConfirmDialog(title, message, false, ok, null, ActivityDialogListener(activity, 1))
                        }
                    }
                }

                // The message is shown whether or not the request succeeded, and when both happen
                // it comes after the dialog call.
                response.message?.let { (target.view as LoginRecoverActivity?)?.showMessage(it) }
            }

            else -> target.handleError(throwable = responseObject as Throwable)
        }
    }
}
