/*
 * Writes the seconds left into the camera screen's count label on each tick. On finish it hides
 * the label, turns isCountingDown off and isBlocked on, then starts recording.
 */
package com.cysarex.dating.chat.storie.view

import android.os.CountDownTimer
import android.view.View

/** The 3-second countdown shown before a story recording starts. */
class RecordCountdownTimer(private val activity: StorieCameraActivity) : CountDownTimer(3000L, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        // Rounds up, so 2999 ms left shows 3 and 1 ms shows 1.
        activity.binding_.count.text = ((millisUntilFinished + 999) / 1000).toString()
    }

    override fun onFinish() {
        activity.binding_.count.visibility = View.GONE
        activity.isCountingDown = false
        activity.isBlocked = true
        activity.binding_.recordBtn.startRecording()
    }
}
