/*
 * Routes MediaPlayer completion by dispatchType. Code 0 passes the player to v8_2.a, code 1 calls
 * the SystemMediaPlayer's stored completion listener if it is set, and any other code tells a
 * MessageChatAdapter its audio finished.
 */
package app.dispatch2

import android.media.MediaPlayer
import com.inmobi.media.v8_2
import com.cysarex.dating.chat.message.view.adapter.MessageChatAdapter
import giftplayer.PlayerListener
import mediaplayer.SystemMediaPlayer

class CompletionListener(val target: Any, val dispatchType: Int) :
    MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer?) {

        when (this.dispatchType) {
            0 -> v8_2.a(this.target as v8_2, player)
            1 -> ((this.target as SystemMediaPlayer).completionListener as PlayerListener?)?.onCompletion()
            else -> (this.target as MessageChatAdapter).onAudioCompleted()
        }
    }
}
