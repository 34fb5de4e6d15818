/*
 * Builds a transparent-themed notification-permission dialog whose single button cancels it and
 * then reports ALLOW to the callback. Call createDialog first: it creates a separate AlertDialog,
 * inflates the layout and wires the button, and setButtonText, setCancelable and show act on what
 * it created. isShow turns true in show and false on a click or a cancel.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import com.cysarex.dating.chat.R
import androidx.appcompat.app.AlertDialog

class DialogPermissionNotification(context: Context) : AlertDialog.Builder(context) {
    private val TAG = "DialogPermissionNotification"

    private var alertDialog: AlertDialog? = null

    lateinit var onResponse: (ResponseType) -> Unit
    private var isShow: Boolean? = false
    private lateinit var button: Button

    /**
     * Must follow createDialog, because button is lateinit and reading it earlier throws.
     */
    fun setButtonText(buttonText: String) {
        button.text = buttonText
    }

    fun createDialog(onResponse: (ResponseType) -> Unit) {
        alertDialog = AlertDialog.Builder(
            context,
            R.style.Theme_Livepapo_Dialog_Transparent
        ).create()

        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.dialog_permission_notification, null)

        button = layout.findViewById(R.id.dialog_permission_btn_button)

        this.onResponse = onResponse

        button.setOnClickListener {
            isShow = false
            // Calling cancel also fires the cancel listener below, so isShow is cleared on both
            // paths, and the callback runs after the dialog has closed.
            alertDialog?.cancel()
            this.onResponse.invoke(ResponseType.ALLOW)
        }
        alertDialog?.setOnCancelListener {
            isShow = false
        }

        alertDialog?.setView(layout)
    }

    override fun setCancelable(cancelable: Boolean): AlertDialog.Builder? {
        alertDialog?.setCancelable(cancelable)
        return null
    }

    override fun show(): AlertDialog? {
        alertDialog?.show()
        isShow = true
        return null
    }

    enum class ResponseType {
        ALLOW
    }
}
