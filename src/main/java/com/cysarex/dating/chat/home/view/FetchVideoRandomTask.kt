package com.cysarex.dating.chat.home.view

import java.util.TimerTask
import schedulers.Schedulers

class FetchVideoRandomTask(private val activity: HomeActivity) : TimerTask() {
    /**
     * Runs on the Timer thread; it only logs, and does nothing while finishing.
     */
    override fun run() {
        if (!activity.isFinishing) {
            Schedulers.DEFAULT_SCHEDULER
                .info(
                    activity.TAG,
                    "execute fetchVideoRandom"
                )
        }
    }
}
