/*
 * Declares a dialog with CLOSE and CONTINUE responses and fields for a thumbnail and a subtitle.
 * Its setCancelable and show pass through to the held AlertDialog when one exists and return null
 * instead of a builder, so calls cannot be chained.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

class DialogVideoRandomPayNoCoins(context: Context) : AlertDialog.Builder(context) {
    private var dialog: AlertDialog? = null
    private var alertDialog: AlertDialog? = null

    private var dialogThumb: ImageView? = null
    private var dialogSubTitle: TextView? = null

    lateinit var onResponse: (ResponseType) -> Unit

    override fun setCancelable(cancelable: Boolean): AlertDialog.Builder? {
        alertDialog?.setCancelable(cancelable)
        return null
    }

    override fun show(): AlertDialog? {
        alertDialog?.show()
        return null
    }

    enum class ResponseType {
        CLOSE,
        CONTINUE
    }
}
