/*
 * Player callbacks for MessageChatActivity that only log start, end and video size changes under
 * the activity's TAG; they hold no state and change nothing.
 */
package com.cysarex.dating.chat.message.view

import logging.AppLog
import playermodel.ScaleType

class VideoGiftPlayerAction(private val activity: MessageChatActivity) {

    fun onStartAction() {
        AppLog.logger.i(activity.TAG, "message startAction()")
    }

    fun onVideoSizeChanged2(videoWidth: Int, videoHeight: Int, scaleType: ScaleType?) {
        AppLog.logger.i(
            activity.TAG,
            "message onVideoSizeChanged(), videoWidth = $videoWidth, videoHeight = $videoHeight, scaleType = $scaleType"
        )
    }

    fun onEndAction() {
        AppLog.logger.i(activity.TAG, "message endAction")
    }
}
