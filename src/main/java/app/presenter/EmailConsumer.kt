/*
 * Shows the result of loading the account e-mail on the e-mail settings screen; index 0 handles
 * the response, and any other index passes the throwable to the owner's handleError.
 */
package app.presenter

import app.common.AppResponse
import app.ui.dialog.showToast
import com.cysarex.dating.chat.common.model.UserEmail
import com.cysarex.dating.chat.settings.view.SettingsEmailActivity
import io.reactivex.rxjava3.functions.Consumer

class EmailConsumer(
    @JvmField val owner: ModelPresenter,
    @JvmField val index: Int
) : Consumer<Any> {

    override fun accept(o: Any) {
        when (index) {
            0 -> {
                val response = o as AppResponse
                val email: UserEmail? = response.data as UserEmail?
                if (response.success == true && email != null) {
                    (owner.model as SettingsEmailActivity?)?.showEmail(email.email)
                    // Status 1 marks the address unconfirmed and status 2 marks it confirmed; any
                    // other status shows the address without either mark.
                    if (email.status == 1) {
                        (owner.model as SettingsEmailActivity?)?.let {
                            it.showEmailNotConfirmed()
                        }
                    }
                    if (email.status == 2) {
                        (owner.model as SettingsEmailActivity?)?.let {
                            it.showEmailConfirmed()
                        }
                    }
                } else {
                    (owner.model as SettingsEmailActivity?)?.let {
                        // Reached when success is not true or data is null.
                        it.showEmailMissing()
                    }
                }
                // The server message is toasted in both branches.
                response.message?.let {
                    (owner.model as SettingsEmailActivity?)?.let { activity ->
                        activity.showToast(it)
                    }
                }
            }
            else -> owner.handleError(o as Throwable)
        }
    }
}
