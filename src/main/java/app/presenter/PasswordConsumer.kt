/*
 * Applies the result of a password change to the password settings screen; index 0 handles the
 * response, and any other index passes the throwable to the owner's handleError.
 */
package app.presenter

import app.common.AppResponse
import app.ui.dialog.showToast
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.settings.view.SettingsPasswordActivity
import io.reactivex.rxjava3.functions.Consumer

class PasswordConsumer(
    @JvmField val owner: StatePresenter,
    @JvmField val index: Int
) : Consumer<Any> {

    override fun accept(o: Any) {
        when (index) {
            0 -> {
                val response = o as AppResponse
                if (response.success == true) {
                    (owner.state as SettingsPasswordActivity?)?.let {
                        it.onPasswordChanged()
                    }
                }
                // typeCode 1 flags the old-password field, and typeCode 2 flags both the new and
                // the repeat fields with the same message. These checks don't depend on success,
                // so each one applies whenever its code is set.
                if (response.typeCode == 1) {
                    (owner.state as SettingsPasswordActivity?)?.let {
                        it.setOldPasswordError(R.string.you_have_incorrectly_entered_your_old_password)
                    }
                }
                if (response.typeCode == 2) {
                    (owner.state as SettingsPasswordActivity?)?.let {
                        it.setNewPasswordError(R.string.new_password_must_be_different_from_the_old_one)
                    }
                    (owner.state as SettingsPasswordActivity?)?.let {
                        it.setRepeatPasswordError(R.string.new_password_must_be_different_from_the_old_one)
                    }
                }
                // The server message is toasted after any field errors, whatever the outcome.
                response.message?.let {
                    (owner.state as SettingsPasswordActivity?)?.let { activity ->
                        activity.showToast(it)
                    }
                }
            }
            else -> owner.handleError(o as Throwable)
        }
    }
}
