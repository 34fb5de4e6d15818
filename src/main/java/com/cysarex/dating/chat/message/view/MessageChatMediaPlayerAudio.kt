/*
 * Holds an audio message's controls and its MediaPlayer; the player is private and reaches other
 * classes, such as MediaSeekBarChangeListener, only through the companion's getMediaPlayer.
 */
package com.cysarex.dating.chat.message.view

import android.content.Context
import android.media.MediaPlayer
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.cysarex.dating.chat.message.view.adapter.MessageChatAdapter

/**
 * imgPlay and imgPause are public so the seek bar listener can swap their visibility.
 */
class MessageChatMediaPlayerAudio(val imgPlay: ImageView,
                                  val imgPause: ImageView,
                                  private val seekBarProcess: SeekBar,
                                  private val txtProcess: TextView,
                                  private val saveStatus: TextView,
                                  private val context: Context,
                                  private val audioPlayViewList: List<MessageChatAdapter.AudioPlayView?>,
                                  private val mediaPlayerList: List<MediaPlayer?>?) {
    private val TAG = "MessageChatMediaPlayerAudio"

    /**
     * Nullable, so callers of getMediaPlayer must use safe calls, as the seek listener does.
     */
    private var mediaPlayer: MediaPlayer? = null

    companion object{
        fun getMediaPlayer(audio:MessageChatMediaPlayerAudio):MediaPlayer?{
            return audio.mediaPlayer
        }
    }
}
