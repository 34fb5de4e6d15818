/*
 * Turns the support message request's outcome into screen changes. onMessageSent reads the
 * server's reply, onMessageError reports a failed request, and both end HelpActivity's loading
 * state. After onDestroy clears the view, both handlers return early.
 */
package presentation

import app.common.AppResponse
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.session.SessionContext
import app.ui.dialog.showToast
import chat.view.ConnectionView
import chat.view.DestroyableView
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.ResponseError
import com.cysarex.dating.chat.help.view.HelpActivity

/** The help form's presenter: the answer to the message sent to support (help). */
class HelpPresenter(view: ConnectionView?, val provider: SessionContext) : ErrorHandler(), DestroyableView {

    @JvmField
    var view: ConnectionView? = view

    override fun getView(): ConnectionListener? = view

    /** Sent: a confirmation, and the form closes; refused: the server's reason. */
    fun onMessageSent(result: Any) {
        val response = result as AppResponse
        // A null view, as after onDestroy, casts to null, so the handler stops here before
        // touching the screen.
        val activity = view as HelpActivity? ?: return
        activity.setLoading(false)
        if (response.success == true) {
            // The server's own message takes precedence; the bundled text is only shown when the
            // reply carries none.
            activity.showToast(response.message ?: activity.getString(R.string.message_sent_successfully))
            activity.finish()
        } else {
            response.message?.let { activity.showToast(it) }
        }
    }

    fun onMessageError(error: Throwable) {
        handleError(error)
        val activity = view as HelpActivity? ?: return
        activity.setLoading(false)
        // Only a ResponseError gets a toast with its message; any other failure shows nothing
        // here.
        if (error is ResponseError) error.message?.let { activity.showToast(it) }
    }

    override fun onDestroy() {
        view = null
        disposables.dispose()
    }
}
