/*
 * Passes the result of an email check to the registration email screen; every method does nothing
 * while the presenter's view is null.
 */
package app.register.presenter

import com.cysarex.dating.chat.register.email.view.RegisterEmailFragment

class RegisterEmailCallback(val presenter: ProductQueryCallback, val email: String) {

    /** The address is free: registration goes on with it. */
    fun onSuccess() {
        (presenter.view as RegisterEmailFragment?)?.forwardEmail(email)
    }

    fun onComplete() {
        (presenter.view as RegisterEmailFragment?)?.setButtonLoading(false)
    }

    fun onError(message: String) {
        (presenter.view as RegisterEmailFragment?)?.showError(message)
    }

}
