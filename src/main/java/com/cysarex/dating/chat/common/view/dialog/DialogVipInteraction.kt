/*
 * Holds the state that TimePreviewTimer reads and updates on each tick: the remaining seconds, the
 * time label and the response callback. The show, cancel and setCancelable calls act on the
 * alertDialog field, not on this builder.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.content.Context
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

class DialogVipInteraction (context: Context) : AlertDialog.Builder(context) {

    enum class ResponseType { CLOSE, VIP }

    internal var dialog: AlertDialog? = null
    internal var alertDialog: AlertDialog? = null
    private var dialogThumb: ImageView? = null
    private var dialogTitle: TextView? = null
    private var dialogSubTitle: TextView? = null
    internal lateinit var dialogTime: TextView
    /**
     * Remaining seconds. TimePreviewTimer takes its duration from this value when it is
     * constructed, and decrements it on each tick.
     */
    internal var seconds: Int = 0
    private var timerCountDownTimerFadeOut: CountDownTimer? = null
    lateinit var onResponse: (ResponseType) -> Unit

    internal val TAG = "DialogVipInteraction"

    override fun show(): AlertDialog? {
        alertDialog?.show()
        return null
    }

    /**
     * Zeroes the seconds and stops the timer so it can no longer tick.
     */
    fun onDestroy() {
        this.seconds = 0
        timerCountDownTimerFadeOut?.cancel()
        timerCountDownTimerFadeOut = null
    }

    fun cancelAlertDialog() {
        alertDialog?.cancel()
    }

    override fun setCancelable(cancelable: Boolean): AlertDialog.Builder? {
        alertDialog?.setCancelable(cancelable)
        return null
    }
}
