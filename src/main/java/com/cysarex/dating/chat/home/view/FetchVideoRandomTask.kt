/*
 * A timer task that, when run while the activity is not finishing, only writes a log entry under
 * the activity's tag; it fetches nothing itself.
 */
package com.cysarex.dating.chat.home.view

import java.util.TimerTask
import logging.AppLog

class FetchVideoRandomTask(private val activity: HomeActivity) : TimerTask() {
    override fun run() {
        if (!activity.isFinishing) {
            AppLog.logger
                .info(
                    activity.TAG,
                    "execute fetchVideoRandom"
                )
        }
    }
}
