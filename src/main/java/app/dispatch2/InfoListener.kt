/*
 * Handles MediaPlayer info events by dispatchType. Code 0 delegates to v8_2.b. Other codes react
 * only to MEDIA_INFO_VIDEO_RENDERING_START, telling the controller's video view that its first
 * frame is shown.
 */
package app.dispatch2

import android.media.MediaPlayer
import com.inmobi.media.v8_2
import giftplayer.PlayerListener
import mediaplayer.SystemMediaPlayer

class InfoListener(val target: Any, val dispatchType: Int) :
    MediaPlayer.OnInfoListener {
    override fun onInfo(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        return when (this.dispatchType) {
            0 -> v8_2.b(this.target as v8_2, player, what, extra)
            else -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    ((this.target as SystemMediaPlayer).firstFrameListener as PlayerListener?)
                        ?.controller?.videoView?.onFirstFrame()
                }

                // Returns false for every info code on this path, including rendering start, so
                // the event counts as not handled.
                false
            }
        }
    }
}
