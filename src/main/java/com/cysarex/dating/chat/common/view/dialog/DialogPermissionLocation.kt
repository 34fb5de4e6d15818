/*
 * Shows a location permission prompt with separate cancel and allow buttons in its own
 * AlertDialog. createDialog builds the dialog and wires both buttons. show and setCancelable do
 * nothing before that, and setButtonText is skipped while button is null. No showing state is
 * kept.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import com.cysarex.dating.chat.R
import androidx.appcompat.app.AlertDialog

class DialogPermissionLocation(context: Context) : AlertDialog.Builder(context) {

    enum class ResponseType {
        CANCEL,
        ALLOW
    }

    lateinit var onResponse: (ResponseType) -> Unit

    private var alertDialog: AlertDialog? = null

    private var button: Button? = null

    override fun setCancelable(isCancelable: Boolean): AlertDialog.Builder? {
        alertDialog?.setCancelable(isCancelable)
        return null
    }

    override fun show(): AlertDialog? {
        alertDialog?.show()
        return null
    }

    fun setButtonText(text: String) {
        button?.text = text
    }



    fun createDialog(onResponse: (ResponseType) -> Unit) {
        alertDialog =
            AlertDialog.Builder(
                context,
                R.style.Theme_Livepapo_Dialog_Transparent
            )
                .create()
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_permission_location, null)

        val cancelButton = view.findViewById<Button>(R.id.dialog_location_btn_cancel)
        button = view.findViewById(R.id.dialog_location_btn_button)

        this.onResponse = onResponse

        // Each button sends its response before dismissing. Dismissing fires no cancel listener
        // and none is set, so closing the dialog any other way sends no response.
        cancelButton.setOnClickListener { this.onResponse(ResponseType.CANCEL); alertDialog?.dismiss() }
        button?.setOnClickListener { this.onResponse(ResponseType.ALLOW); alertDialog?.dismiss() }
        alertDialog?.setView(view)
    }

}
