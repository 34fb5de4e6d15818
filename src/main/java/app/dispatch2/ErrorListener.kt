/*
 * Handles MediaPlayer errors by dispatchType. Code 0 delegates to v8_2.a and returns its result.
 * Any other code reports what and extra through the SystemMediaPlayer's stored error listener's
 * controller monitor, then releases that controller.
 */
package app.dispatch2

import android.media.MediaPlayer
import com.inmobi.media.v8_2
import giftplayer.PlayerListener
import mediaplayer.SystemMediaPlayer

class ErrorListener(val target: Any, val dispatchType: Int) :
    MediaPlayer.OnErrorListener {
    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        return when (this.dispatchType) {
            0 -> v8_2.a(this.target as v8_2, player, what, extra)
            else -> {
                ((this.target as SystemMediaPlayer).errorListener as PlayerListener?)?.run {
                    val message = "mediaPlayer error, info: " + "" + ""
                    val playerController = this.controller
                    // The monitor is optional and is skipped when null, but release below still
                    // runs. If the listener itself is null, neither step runs.
                    playerController.monitor?.report(
                        playerController.playerImpl.playerName,
                        message,
                        what,
                        extra,
                        false
                    )
                    playerController.release()
                }
                // Returning false tells MediaPlayer the error was not handled, so it then calls
                // its completion listener.
                false
            }
        }
    }
}
