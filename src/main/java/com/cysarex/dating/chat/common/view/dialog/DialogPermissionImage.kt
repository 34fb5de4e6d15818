/*
 * Shows a one-button image permission prompt in its own transparent-themed AlertDialog and reports
 * ALLOW when the button is pressed. createDialog must run before setButtonText, which reads the
 * lateinit button, and before show. isShow tracks visibility and becomes null after onDestroy.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import com.cysarex.dating.chat.R
import androidx.appcompat.app.AlertDialog

class DialogPermissionImage(context: Context) : AlertDialog.Builder(context) {

    private val TAG = "DialogPermissionImage"
    private var isShow: Boolean? = false

    private var alertDialog: AlertDialog? = null
    private lateinit var button: Button

    enum class ResponseType {
        ALLOW
    }

    lateinit var onResponse: (ResponseType) -> Unit

    fun setButtonText(text: String) {
        button.text = text
    }

    fun createDialog(onResponse: (ResponseType) -> Unit) {
        alertDialog =
                AlertDialog.Builder(
                        context,
                        R.style.Theme_Livepapo_Dialog_Transparent
                )
                        .create()
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_permission_image, null)

        button = view.findViewById(R.id.dialog_permission_btn_button)

        this.onResponse = onResponse

        // Clears isShow and cancels the dialog before sending ALLOW. The cancel listener only
        // resets isShow, so cancelling by other means sends no response.
        button.setOnClickListener {
            isShow = false
            alertDialog?.cancel()
            this.onResponse(ResponseType.ALLOW)
        }

        alertDialog?.setOnCancelListener {
            isShow = false
        }

        alertDialog?.setView(view)
    }

    /**
     * Returns null rather than a builder and does nothing before createDialog.
     */
    override fun setCancelable(isCancelable: Boolean): AlertDialog.Builder? {
        alertDialog?.setCancelable(isCancelable)
        return null
    }

    override fun show(): AlertDialog? {
        alertDialog?.show()
        isShow = true
        return null
    }

    fun isShowing() : Boolean {
        return isShow == true
    }

    /**
     * isShowing reads the null isShow as false. createDialog must run again before the dialog can
     * be shown.
     */
    fun onDestroy() {
        isShow = null
        alertDialog?.dismiss()
        alertDialog = null
    }
}
