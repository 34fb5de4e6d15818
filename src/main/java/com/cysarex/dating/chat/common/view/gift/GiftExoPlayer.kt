package com.cysarex.dating.chat.common.view.gift

import android.content.Context
import android.view.TextureView
import app.player.CompletionListener
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize

/** The ExoPlayer a gift video plays in; a released player is built again for the next gift. */
class GiftExoPlayer(private val context: Context) {
    private var player: ExoPlayer? = null
    var completionListener: CompletionListener? = null
    var errorListener: ((String) -> Unit)? = null
    var videoSizeListener: ((Int, Int) -> Unit)? = null

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) completionListener?.onCompletion()
        }

        override fun onPlayerError(error: PlaybackException) {
            errorListener?.invoke(error.message ?: error.errorCodeName)
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            videoSizeListener?.invoke(videoSize.width, videoSize.height)
        }
    }

    fun play(view: TextureView, path: String, looping: Boolean) {
        val exoPlayer = player ?: ExoPlayer.Builder(context).build().also {
            it.addListener(listener)
            player = it
        }
        exoPlayer.setVideoTextureView(view)
        exoPlayer.repeatMode = if (looping) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        exoPlayer.setMediaItem(MediaItem.fromUri(path))
        exoPlayer.prepare()
        exoPlayer.play()
    }

    fun pause() {
        player?.pause()
    }

    fun resume() {
        player?.play()
    }

    fun stop() {
        player?.stop()
    }

    fun release() {
        player?.release()
        player = null
    }
}
