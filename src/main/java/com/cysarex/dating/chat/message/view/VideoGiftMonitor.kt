/*
 * Player monitor for MessageChatActivity that logs each report and, when state is false, runs
 * dispatchSendMessageModel on the UI thread.
 */
package com.cysarex.dating.chat.message.view

import logging.AppLog
import app.player.PlayerMonitor

class VideoGiftMonitor(private val activity: MessageChatActivity) : PlayerMonitor {

    override fun monitor(
        playType: String,
        errorInfo: String,
        what: Int,
        extra: Int,
        state: Boolean
    ) {
        AppLog.logger.i(
            activity.TAG,
            "message monitor(), state: $state, playType = $playType, what = $what, extra = $extra, errorInfo = $errorInfo"
        )
        if (!state) {
            // runOnUiThread runs at once when already on the UI thread and posts otherwise.
            activity.runOnUiThread { activity.dispatchSendMessageModel() }
        }
    }
}
