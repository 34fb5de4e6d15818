/*
 * Builds a transparent comment dialog whose button reports the typed text with CONTINUE. The close
 * icon and any cancel dismiss the dialog without calling the callback, so CONTINUE is the only
 * response ever sent. Call createDialog before show, setCancelable or dismissDialog do anything.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import com.google.android.material.textfield.TextInputEditText
import com.cysarex.dating.chat.R
import androidx.appcompat.app.AlertDialog

class DialogValuationStarRatingComment(context: Context) : AlertDialog.Builder(context) {
    private val TAG = "DialogValuationStarRatingComment"

    private var alertDialog: AlertDialog? = null

    lateinit var onResponse: (ResponseType, String) -> Unit

    fun createDialog(onResponse: (ResponseType, String) -> Unit) {
        alertDialog = AlertDialog.Builder(
            context, R.style.Theme_Livepapo_Dialog_Transparent
        ).create()

        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.dialog_valuation_star_rating_comment, null)

        val close = layout.findViewById<ImageView>(R.id.dialog_valuation_star_rating_comment_img_close)
        val commentText = layout.findViewById<TextInputEditText>(R.id.dialog_valuation_star_rating_comment_comment_text_edit)
        val button = layout.findViewById<Button>(R.id.dialog_valuation_star_rating_comment_btn_button)

        // Gives the comment field focus inside the inflated layout before that layout is attached
        // to the dialog.
        commentText?.requestFocus()

        this.onResponse = onResponse

        close.setOnClickListener {
            alertDialog?.dismiss()
        }
        button.setOnClickListener {
            // Sends the text exactly as typed, which may be empty, because nothing here checks its
            // content or length.
            this.onResponse.invoke(ResponseType.CONTINUE, commentText.text.toString())
            alertDialog?.dismiss()
        }

        alertDialog?.setView(layout)
    }

    /**
     * Dismisses only a dialog that exists and is showing.
     */
    fun dismissDialog() {
        alertDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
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
        CONTINUE
    }
}
