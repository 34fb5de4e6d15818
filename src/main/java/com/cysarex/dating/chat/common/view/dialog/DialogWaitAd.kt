/*
 * Wraps one Dialog that shows the wait-ad layout on a transparent window. The dialog is set up
 * once in init, and can then be shown, dismissed and checked for visibility any number of times.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.cysarex.dating.chat.R

class DialogWaitAd(private val context: Context) {

    private var dialog: Dialog? = Dialog(context)
    private val TAG = "DialogWaitAd"

    init {
        dialog?.setContentView(R.layout.dialog_wait_ad)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(true)
    }

    fun makeCancelable() {
        dialog?.setCancelable(true)
    }

    fun showDialog() {
        dialog?.create()
        dialog?.show()
    }
    fun dismissDialog() {
        // Dismisses only while the dialog is visible, so calling this on a hidden dialog does
        // nothing.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }
    fun isDialogShowing(): Boolean {
        return dialog?.isShowing == true
    }
}
