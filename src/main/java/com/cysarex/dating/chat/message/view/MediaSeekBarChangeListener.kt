/*
 * Links a SeekBar to the player held by a MessageChatMediaPlayerAudio: user drags seek the player,
 * and releasing the thumb swaps the play icon for the pause icon and starts playback.
 */
package com.cysarex.dating.chat.message.view

import android.view.View
import android.widget.SeekBar

internal class MediaSeekBarChangeListener(private val audio: MessageChatMediaPlayerAudio) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only user drags seek, so code that sets the progress does not move the player.
        if (fromUser) {
            MessageChatMediaPlayerAudio.getMediaPlayer(audio)?.seekTo(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        audio.imgPause.visibility = View.GONE
        audio.imgPlay.visibility = View.VISIBLE
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        audio.imgPlay.visibility = View.GONE
        audio.imgPause.visibility = View.VISIBLE
        MessageChatMediaPlayerAudio.getMediaPlayer(audio)?.start()
    }
}
