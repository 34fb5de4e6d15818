/*
 * Builds a transparent verification-failure dialog with cancel and continue buttons and reports
 * the choice through the callback passed to createDialog. Call createDialog before setCancelable
 * or show, since those act only on the dialog it creates.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import com.cysarex.dating.chat.R
import androidx.appcompat.app.AlertDialog

class DialogUserVerificationFailure(context: Context) : AlertDialog.Builder(context) {
    private val TAG = "DialogUserVerificationFailure"

    private var alertDialog: AlertDialog? = null

    lateinit var onResponse: (ResponseType) -> Unit

    fun createDialog(onResponse: (ResponseType) -> Unit) {
        alertDialog = AlertDialog.Builder(
            context,
            R.style.Theme_Livepapo_Dialog_Transparent
        ).create()

        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.dialog_user_verification_failure, null)

        val cancelButton =
            layout.findViewById<Button>(R.id.dialog_user_verification_failure_btn_cancel)
        val continueButton =
            layout.findViewById<Button>(R.id.dialog_user_verification_failure_btn_continue)

        this.onResponse = onResponse

        // Dismissing, unlike cancelling, does not fire the cancel listener, so each button reports
        // exactly one response.
        cancelButton.setOnClickListener {
            this.onResponse.invoke(ResponseType.CANCEL)
            alertDialog?.dismiss()
        }
        continueButton.setOnClickListener {
            this.onResponse.invoke(ResponseType.CONTINUE)
            alertDialog?.dismiss()
        }
        // Covers a back press or an outside touch, so leaving without pressing a button still
        // reports CANCEL.
        alertDialog?.setOnCancelListener {
            this.onResponse.invoke(ResponseType.CANCEL)
        }

        alertDialog?.setView(layout)
    }

    /**
     * Returns null instead of a builder, so this call cannot be chained; before createDialog it
     * does nothing.
     */
    override fun setCancelable(cancelable: Boolean): AlertDialog.Builder? {
        alertDialog?.setCancelable(cancelable)
        return null
    }

    override fun show(): AlertDialog? {
        alertDialog?.show()
        return null
    }

    enum class ResponseType {
        CONTINUE,
        CANCEL
    }
}
