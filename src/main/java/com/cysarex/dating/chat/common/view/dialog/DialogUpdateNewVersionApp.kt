/*
 * Declares a dialog with an UPDATE response. Its setCancelable and show forward to the held
 * AlertDialog and do nothing when none is held, and both return null instead of a builder.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

class DialogUpdateNewVersionApp(context: Context) : AlertDialog.Builder(context) {
    private val TAG = "DialogUpdateNewVersionApp"

    private var dialog: AlertDialog? = null
    private var alertDialog: AlertDialog? = null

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
        UPDATE
    }
}
