package com.cysarex.dating.chat.common.view.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType

/**
 * The dialog for a connection problem: no internet (INTERNET, NETWORK), the server (SERVER) or an
 * expired session (UNAUTHORIZED). One is shown at a time; "try again" answers CONTINUE and "close"
 * CANCEL. Code 2 means the server answers again, so nothing is shown.
 */
object DialogConnection {

    enum class ResponseType {
        CONTINUE,
        CANCEL
    }

    private var dialog: AlertDialog? = null
    private var owner: Activity? = null
    private var onResponse: ((ResponseType) -> Unit)? = null

    @JvmStatic
    fun show(activity: Activity, connectionType: ConnectionType, code: Int?, onResponse: (ResponseType) -> Unit) {
        if (code == 2 || activity.isFinishing) return
        // A dialog left on a closed screen no longer counts as shown
        if (dialog != null && owner?.isFinishing == false) return
        val (title, message) = when (connectionType) {
            ConnectionType.SERVER -> Pair(R.string.dialog_connection_server_title, R.string.dialog_connection_server_message)
            ConnectionType.UNAUTHORIZED -> Pair(R.string.dialog_connection_session_title, R.string.dialog_connection_session_message)
            else -> Pair(
                R.string.no_internet_connection,
                R.string.an_internet_connection_is_required_for_this_app_to_work_properly_Please_connect_to_the_network_and_try_again
            )
        }
        this.onResponse = onResponse
        owner = activity
        dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.dialog_connection_try_again, ConfirmClickListener(0))
            .setNegativeButton(R.string.dialog_connection_close, ConfirmClickListener(1))
            .setOnDismissListener { onDismissed() }
            .setCancelable(false)
            .show()
    }

    fun showConnection(activity: Activity, connectionType: ConnectionType, code: Int?, onResponse: (ResponseType) -> Unit) =
        show(activity, connectionType, code, onResponse)

    fun onFirstOptionClicked() {
        onResponse?.invoke(ResponseType.CONTINUE)
    }

    fun onSecondOptionClicked() {
        onResponse?.invoke(ResponseType.CANCEL)
    }

    @JvmStatic
    fun onDismissed() {
        dialog = null
        owner = null
        onResponse = null
    }
}
