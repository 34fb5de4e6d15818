/*
 * Handles the result of an account-deletion request for the delete-account screen: index 0 treats
 * the value as a response, and any other index passes it as a throwable to the owner's
 * handleError.
 */
package app.presenter

import android.content.Intent
import app.common.AppResponse
import app.ui.dialog.showToast
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.main.view.MainActivity
import com.cysarex.dating.chat.settings.view.SettingsDeleteAccountActivity
import io.reactivex.rxjava3.functions.Consumer

class DeleteAccountConsumer(
    @JvmField val owner: ViewPresenter,
    @JvmField val index: Int
) : Consumer<Any> {

    override fun accept(o: Any) {
        when (index) {
            0 -> {
                val response = o as AppResponse
                if (response.success == true) {
                    (owner.view as SettingsDeleteAccountActivity?)?.let { activity ->
                        activity.showToast(activity.getString(R.string.your_account_has_been_successfully_deleted))
                        // CLEAR_TASK only takes effect together with NEW_TASK; together they drop
                        // the existing back stack, so the user can't navigate back to the settings
                        // of the deleted account.
                        activity.startActivity(Intent(activity, MainActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        })
                    }
                }
                // This also runs after the success branch, so a successful deletion that carries a
                // message shows two toasts.
                response.message?.let {
                    (owner.view as SettingsDeleteAccountActivity?)?.let { activity ->
                        activity.showToast(it)
                    }
                }
            }
            else -> owner.handleError(o as Throwable)
        }
    }
}
