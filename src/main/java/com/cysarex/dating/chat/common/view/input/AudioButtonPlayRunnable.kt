/*
 * Performs one step of an AudioButtonPlay when run: it starts playback, stops it, or formats the
 * owner's current time with DateFormatter, logs it and shows it in the owner's time text.
 */
package com.cysarex.dating.chat.common.view.input

import com.cysarex.dating.chat.common.util.DateFormatter

import logging.AppLog

// kind selects which playback step of the owner this runnable performs
class AudioButtonPlayRunnable(
    val owner: AudioButtonPlay,
    val kind: Int
) : Runnable {
    override fun run() {
        // Any kind other than 0 or 1 falls through to the time update.
        when (this.kind) {
            0 -> {
                AudioButtonPlay.startPlaying(this.owner)
            }
            1 -> {
                AudioButtonPlay.stopPlaying(this.owner)
            }
            else -> {
                val time = (AudioButtonPlay.getCurrentTime(this.owner) * 1000) / 1000
                val result = DateFormatter.formatDuration(time)
                AppLog.logger.i(AudioButtonPlay.getTag(this.owner), "time: $result")
                AudioButtonPlay.getTimeText(this.owner).text = result
            }
        }
    }
}
