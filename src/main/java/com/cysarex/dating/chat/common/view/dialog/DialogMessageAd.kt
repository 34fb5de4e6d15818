package com.cysarex.dating.chat.common.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.cysarex.dating.chat.R

/**
 * Tells a user without VIP that an ad comes with the chat: its button answers SHOW_AD; closing it
 * (the button too) answers CLOSE.
 */
class DialogMessageAd(context: Context) {

    enum class ResponseType { SHOW_AD, CLOSE }

    lateinit var onResponse: (ResponseType) -> Unit
    private val dialog = Dialog(context)

    fun show(onResponse: (ResponseType) -> Unit) {
        this.onResponse = onResponse
        dialog.setContentView(R.layout.dialog_message_ad)
        dialog.findViewById<View>(R.id.dialog_message_ad_btn_button).setOnClickListener(MessageAdClickListener(this, 0))
        dialog.setOnDismissListener { this.onResponse(ResponseType.CLOSE) }
        dialog.show()
    }

    companion object {
        @JvmStatic
        fun onButtonClicked(dialog: DialogMessageAd) {
            dialog.onResponse(ResponseType.SHOW_AD)
            dialog.dialog.dismiss()
        }
    }
}
