/*
 * Keeps one non-cancelable wait dialog built from the dialog_wait layout. show creates, stores and
 * displays a new dialog, and dismiss closes the stored one if it is showing.
 */
package com.cysarex.dating.chat.common.util

import android.app.AlertDialog
import android.content.Context
import com.cysarex.dating.chat.R

object DialogWait {
    private var alertDialogBuilder: AlertDialog.Builder? = null
    private var alertDialog: AlertDialog? = null

    fun show(context: Context) {
        alertDialogBuilder = AlertDialog.Builder(context, R.style.Theme_Livepapo_Dialog)
        alertDialogBuilder?.setView(R.layout.dialog_wait)
        alertDialogBuilder?.setCancelable(false)
        alertDialog = alertDialogBuilder?.create()
        alertDialog?.show()
    }

    fun dismiss() {
        if (alertDialog != null) {
            if (alertDialog?.isShowing == true) {
                alertDialog?.dismiss()
            }
        }
    }
}
