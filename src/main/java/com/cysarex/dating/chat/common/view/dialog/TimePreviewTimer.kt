/*
 * Counts down the interaction's seconds once per second and writes the remaining time as hours,
 * minutes and seconds into dialogTime. When the time runs out, it closes the dialogs and sends a
 * CLOSE response.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.os.CountDownTimer
import com.cysarex.dating.chat.R
import logging.AppLog

class TimePreviewTimer(private val interaction: DialogVipInteraction): CountDownTimer(interaction.seconds * 1000L, 1000L) {
    override fun onFinish() {
        if (interaction.seconds < 1) {
            interaction.dialog?.dismiss()
            interaction.onResponse.invoke(DialogVipInteraction.ResponseType.CLOSE)
            interaction.alertDialog?.dismiss()
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        interaction.seconds--
        AppLog.logger.i(interaction.TAG, "seconds: ${interaction.seconds}")
        // If 3725 seconds remain after the decrement, the fields become 01, 02 and 05.
        val sec = (interaction.seconds % 60).toString().padStart(2, '0')
        val minutes = interaction.seconds / 60
        val min = (minutes % 60).toString().padStart(2, '0')
        val hours = minutes / 60
        val hr = hours.toString().padStart(2, '0')
        interaction.dialogTime.text = interaction.context.getString(R.string.oo_oo_oo, hr, min, sec)
    }

}
