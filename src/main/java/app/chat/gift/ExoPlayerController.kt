package app.chat.gift

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.player.CompletionListener
import app.player.PlayerMonitor
import app.player.state.PlayerState
import com.cysarex.dating.chat.common.library.gift.controller.PlayerController_LifecycleAdapter
import com.cysarex.dating.chat.common.view.gift.GiftExoPlayer
import com.cysarex.dating.chat.message.view.VideoGiftPlayerAction
import playermodel.RenderMode
import playermodel.VideoSource

/**
 * Plays gift videos over a screen: messages (what 2: play a [VideoSource]) go through a main
 * thread handler, the video shows in a texture view the caller attaches to its container, and the
 * owner's lifecycle pauses, resumes and releases it. Each playback is reported to [monitor]:
 * started (true), then ended or failed (false).
 */
class ExoPlayerController(
    val context: Context,
    val owner: LifecycleOwner,
    val renderMode: RenderMode,
    private val player: GiftExoPlayer
) : PlayerController, LifecycleEventObserver {

    var state = PlayerState.STOPPED
    var playerAction: VideoGiftPlayerAction? = null
    var monitor: PlayerMonitor? = null
    private val videoView = GiftVideoView(context)
    private val handler = Handler(Looper.getMainLooper()) { message ->
        if (message.what == 2) play(message.obj as VideoSource)
        true
    }

    /** The end of a playback: the end action runs and the video is hidden. */
    var callback = CompletionListener {
        videoView.visibility = View.GONE
        handler.post(GiftPlayerRunnable(this, 1))
    }

    init {
        owner.lifecycle.addObserver(this)
        player.completionListener = GiftPlayerListener(this)
        player.errorListener = { errorInfo -> stop(true, errorInfo) }
    }

    fun getVideoView(): GiftVideoView = videoView

    fun sendMessage(message: Message) {
        handler.sendMessage(message)
    }

    private fun play(source: VideoSource) {
        val path = source.path ?: return reportResult(this, false, "dataSource is invalid!")
        player.videoSizeListener = { width, height -> playerAction?.onVideoSizeChanged2(width, height, source.scaleType) }
        player.play(videoView, path, source.looping)
        state = PlayerState.STARTED
        handler.post(GiftPlayerRunnable(this, 0))
        reportResult(this, true, "")
    }

    fun stop() {
        player.stop()
        state = PlayerState.STOPPED
        videoView.visibility = View.GONE
    }

    /** Stops; [report] tells the monitor the playback is over, with [errorInfo] when it failed. */
    fun stop(report: Boolean, errorInfo: String) {
        stop()
        if (report) reportResult(this, false, errorInfo)
    }

    fun release() {
        player.release()
        state = PlayerState.RELEASED
    }

    fun onPause() {
        if (state == PlayerState.STARTED) {
            player.pause()
            state = PlayerState.PAUSED
        }
    }

    fun onResume() {
        if (state == PlayerState.PAUSED) {
            player.resume()
            state = PlayerState.STARTED
        }
    }

    fun onStop() = onPause()

    fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        release()
        owner.lifecycle.removeObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        PlayerController_LifecycleAdapter(this).handleEvent(event, false, null)
    }

    /** The texture view the gift video is drawn on. */
    class GiftVideoView(context: Context) : TextureView(context) {
        fun attachView(container: ViewGroup) {
            if (parent == null) {
                container.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }

        fun detachView(container: ViewGroup) {
            container.removeView(this)
        }
    }

    companion object {
        @JvmStatic
        fun createMessage(what: Int, source: Any): Message = Message.obtain().also {
            it.what = what
            it.obj = source
        }

        @JvmStatic
        fun reportResult(controller: ExoPlayerController, state: Boolean, errorInfo: String) {
            controller.monitor?.monitor("ExoPlayer", errorInfo, 0, 0, state)
        }
    }
}
