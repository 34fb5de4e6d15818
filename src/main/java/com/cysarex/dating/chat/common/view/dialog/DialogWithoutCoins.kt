/*
 * Builds a dialog with a transparent theme that shows the user's coin balance and the per-minute
 * price of private calls, with a thumbnail, a close icon and a continue button. buildDialog must
 * run first: it inflates the layout, binds the lateinit views and stores onResponse, so the
 * setters and loadThumb throw if called before it. Clicks go through
 * DialogWithoutCoinsClickListener, and the companion handlers cancel the dialog, then report CLOSE
 * or CONTINUE.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.cysarex.dating.chat.R

class DialogWithoutCoins(context: Context) : AlertDialog.Builder(context) {

    enum class ResponseType { CLOSE, CONTINUE }

    private var dialog: AlertDialog? = null
    private var alertDialog: AlertDialog.Builder? = null
    private lateinit var dialogThumb: ImageView
    private lateinit var dialogTitle: TextView
    private lateinit var dialogSubtitle: TextView
    lateinit var onResponse: (ResponseType) -> Unit

    private val TAG = "DialogWithoutCoins"

    companion object {

        /**
         * Requires onResponse to have been set by buildDialog; otherwise the lateinit access
         * throws.
         */
        fun onCloseClicked(owner: DialogWithoutCoins) {
            owner.dialog?.cancel()
            owner.onResponse.invoke(ResponseType.CLOSE)
        }

        fun onContinueClicked(owner: DialogWithoutCoins) {
            owner.dialog?.cancel()
            owner.onResponse.invoke(ResponseType.CONTINUE)
        }

    }

    fun buildDialog(onResponse: (ResponseType) -> Unit) {
        this.alertDialog = AlertDialog.Builder(context, R.style.Theme_Livepapo_Dialog_Transparent)
        val li = LayoutInflater.from(context)
        val root = li.inflate(R.layout.dialog_coin_without, null)
        val close = root.findViewById<ImageView>(R.id.dialog_coin_img_close)
        dialogThumb = root.findViewById(R.id.dialog_coin_img_thumb)
        dialogTitle = root.findViewById(R.id.dialog_coin_txt_title)
        dialogSubtitle = root.findViewById(R.id.dialog_coin_txt_subtitle)
        val button = root.findViewById<Button>(R.id.dialog_coin_btn_button)
        this.onResponse = onResponse
        // Each listener receives this owner and an option index: 0 for the close icon and 1 for
        // the continue button.
        close.setOnClickListener(DialogWithoutCoinsClickListener(this,0))
        button.setOnClickListener(DialogWithoutCoinsClickListener(this, 1))
        this.alertDialog?.setView(root)
        this.dialog = alertDialog?.create()
        // Touches outside the dialog do not close it, so it ends through the buttons, a dismiss or
        // cancel call, or back press while cancelable.
        this.dialog?.setCanceledOnTouchOutside(false)
    }

    fun setSubtitleCoinsPerMinute(coinsPerMinute: Int?) {
        dialogSubtitle.text = context.getString(R.string.for_private_calls_will_be_charged_0_coins_per_minute, coinsPerMinute)
    }

    /**
     * A null URL falls back to the bundled default thumbnail drawable.
     */
    fun loadThumb(thumbUrl: String?) {
        if (thumbUrl != null) {
            Glide.with(context)
                .load(thumbUrl)
                .into(dialogThumb)
        } else {
            Glide.with(context)
                .load(R.drawable.thumb_default)
                .into(dialogThumb)
        }
    }

    fun setTitleCoins(coins: Int?) {
        dialogTitle.text = context.getString(R.string.you_have_0_coins, coins)
    }

    override fun show(): AlertDialog? {
        dialog?.show()
        return null
    }

    /** Closes the built dialog, if it is showing. */
    fun dismiss() {
        dialog?.dismiss()
    }

    override fun setCancelable(cancelable: Boolean): AlertDialog.Builder? {
        dialog?.setCancelable(cancelable)
        return null
    }
}
