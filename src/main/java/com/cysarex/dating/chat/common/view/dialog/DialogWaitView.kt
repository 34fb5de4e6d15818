/*
 * Shows a wait dialog with a transparent background and a localized title. buildDialog creates and
 * shows a new Dialog on the given view, and the instance methods then act on whichever dialog was
 * built last.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import com.cysarex.dating.chat.R

class DialogWaitView(private val context: Context) {

    private val TAG = "DialogWaitView"
    private var dialog: Dialog? = null

    companion object {
        fun buildDialog(view: DialogWaitView) {
            view.dialog = Dialog(view.context)
            view.dialog?.setContentView(R.layout.dialog_wait_view)
            view.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val title = view.dialog?.findViewById<TextView>(R.id.view_dialog_wait_title)
            if (title != null) {
                title.text = view.context.getString(R.string.wait)
            }
            view.dialog?.create()
            view.dialog?.show()
        }
    }

    /**
     * Does nothing until buildDialog has run, because the dialog starts as null.
     */
    fun dismissDialog() {
        dialog?.dismiss()
    }

    /**
     * Affects only an already built dialog; a later buildDialog creates a new one with default
     * touch behaviour.
     */
    fun disableCancelOnTouchOutside() {
        dialog?.setCanceledOnTouchOutside(false)
    }

}
