/*
 * Builds a transparent app-rating prompt with a title that names the app, a time label and one
 * button. The button reports CONTINUE and dismisses the dialog, and cancelling logs the event and
 * reports CANCEL. Call createDialog first, because setDialogTime writes to the lateinit time label
 * and the other methods act on the dialog it creates.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import com.cysarex.dating.chat.R
import androidx.appcompat.app.AlertDialog
import logging.AppLog

class DialogValuation(context: Context) : AlertDialog.Builder(context) {
    private val TAG = "DialogValuation"

    private var alertDialog: AlertDialog? = null
    private lateinit var dialogTime: TextView

    lateinit var onResponse: (ResponseType) -> Unit

    fun createDialog(onResponse: (ResponseType) -> Unit) {
        alertDialog = AlertDialog.Builder(
            context, R.style.Theme_Livepapo_Dialog_Transparent
        ).create()

        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.dialog_valuation, null)

        val title = layout.findViewById<TextView>(R.id.dialog_valuation_txt_title)
        dialogTime = layout.findViewById<TextView>(R.id.dialog_valuation_txt_time)
        val button = layout.findViewById<Button>(R.id.dialog_valuation_btn_button)
        title?.text = context.getString(R.string.did_you_like_the_app, context.getString(R.string.app_name))

        this.onResponse = onResponse

        button.setOnClickListener {
            this.onResponse.invoke(ResponseType.CONTINUE)
            alertDialog?.dismiss()
        }
        alertDialog?.setOnCancelListener {
            AppLog.logger.i(TAG, "setOnCancelListener")
            this.onResponse.invoke(ResponseType.CANCEL)
        }

        alertDialog?.setView(layout)
    }

    /**
     * Dismisses only a dialog that is showing, so it does nothing before createDialog, before show
     * or after the dialog has closed.
     */
    fun dismissDialog() {
        alertDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Turns seconds into a zero-padded mm:ss label, with null treated as 0. For example, 125
     * splits into 2 and 5 and shows "02:05", and null shows "00:00". Padding only adds digits and
     * never cuts them, so 6000 seconds shows "100:00".
     */
    fun setDialogTime(time: Int?) {
        var timeInt = time ?: 0
        val minutesInt = timeInt / 60
        val secondsInt = timeInt % 60
        timeInt = secondsInt
        dialogTime.text = "${minutesInt.toString().padStart(2, '0')}:${timeInt.toString().padStart(2, '0')}"
    }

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
