/*
 * On playback completion, notifies the controller's callback, marks the controller PAUSED, and
 * then stops and releases it in that order.
 */
package app.chat.gift

import app.player.CompletionListener
import app.player.ErrorListener
import app.player.PlaybackStateListener
import app.player.ProgressListener
import app.player.state.PlayerState

class GiftPlayerListener(
    private val controller: ExoPlayerController
) : CompletionListener, ErrorListener, ProgressListener, PlaybackStateListener {

    override fun onCompletion() {
        controller.callback.onCompletion()
        controller.state = PlayerState.PAUSED
        controller.stop(true, "")
        controller.release()
    }
}
