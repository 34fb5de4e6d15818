/*
 * Receives the outcome of the Google name check. onNameChecked passes the account details to the
 * fragment's next step or shows the server's refusal, while onError and onComplete end the
 * fragment's loading state. Each handler casts the view to RegisterGoogleNameFragment and calls it
 * null-safely, so after onDestroy they change nothing.
 */
package presenters

import app.common.AppResponse
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.nearby.ApiHandler
import com.cysarex.dating.chat.register.google.view.RegisterGoogleNameFragment
import contract.RegisterGoogleNamePresenter
import contract.RegisterGoogleNameView

/** The name step of Google registration; [apiHandler] checks the name with the backend. */
class NamePresenter(var view: RegisterGoogleNameView?, val apiHandler: ApiHandler) : ErrorHandler(),
    RegisterGoogleNamePresenter {

    override fun getView(): ConnectionListener? = view

    /** An accepted name goes on with the Google account's details; a refused one shows why. */
    fun onNameChecked(
        result: Any?,
        tokenId: String,
        userIdGoogle: String,
        userName: String,
        userLastName: String?,
        userEmail: String?,
        userThumb: String?
    ) {
        val response = result as AppResponse
        val fragment = view as RegisterGoogleNameFragment?
        if (response.success == true) {
            // The accepted name goes on with the Google details exactly as received. A refusal
            // without a message leaves the screen unchanged.
            fragment?.sendName(tokenId, userIdGoogle, userName, userLastName, userEmail, userThumb)
        } else {
            response.message?.let { fragment?.showNameError(it) }
        }
    }

    fun onError(error: Throwable) {
        handleError(error)
        (view as RegisterGoogleNameFragment?)?.setLoading(false)
    }

    fun onComplete() {
        (view as RegisterGoogleNameFragment?)?.setLoading(false)
    }

    override fun onDestroy() {
        disposables.dispose()
        view = null
    }
}
