/*
 * Hosts a gift video player inside a container view inflated from a layout. initPlayer must run
 * first, because attach, detach and play all go through the nullable controller and do nothing
 * until it exists. playVideo builds a non-looping, aspect-fit source from a URL. It makes the
 * player's view visible and in front, then sends the source to the controller as message 2.
 * attachVideo and detachVideo move the player's video view into and out of the container.
 */
package com.cysarex.dating.chat.common.view.gift

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.message.view.VideoGiftMonitor
import com.cysarex.dating.chat.message.view.VideoGiftPlayerAction
import app.chat.gift.ExoPlayerController
import app.chat.gift.PlayerController
import playerconfig.PlayerBuilder
import playermodel.RenderMode
import playermodel.ScaleType
import playermodel.VideoSource

class GiftView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    ) : FrameLayout(context, attrs, defStyleAttr) {
    private val mVideoContainer: RelativeLayout
    private var mPlayerController: PlayerController? = null

    init {
        // Passing this as the root attaches the inflated layout to this view, so the container
        // lookup finds it among this view's children.
        val view = LayoutInflater.from(context).inflate(getResourceLayout(), this)
        mVideoContainer = view.findViewById(R.id.view_gift_rl)
    }

    private fun getResourceLayout() = R.layout.view_gift

    fun detachVideo() {
        mPlayerController?.let {
            // The cast relies on initPlayer only ever storing an ExoPlayerController.
            val controller = it as ExoPlayerController
            controller.getVideoView().detachView(mVideoContainer)
        }
    }

    fun attachVideo() {
        mPlayerController?.let {
            val controller = it as ExoPlayerController
            controller.getVideoView().attachView(mVideoContainer)
        }
    }

    fun initPlayer(context: Context, owner: LifecycleOwner, playerAction: VideoGiftPlayerAction?, monitor: VideoGiftMonitor?) {
        val builder = PlayerBuilder(context, owner)
        builder.renderMode = RenderMode.GL_TEXTURE_VIEW
        val exoPlayerHolder = GiftExoPlayer(context)
        // The controller takes the builder's context, owner and GL texture render mode, and the
        // builder itself is not kept. Calling initPlayer again replaces the controller without
        // stopping the old one.
        mPlayerController = ExoPlayerController(builder.context, builder.owner, builder.renderMode, exoPlayerHolder)
        mPlayerController?.let {
            val controller = it as ExoPlayerController
            controller.playerAction = playerAction
            controller.monitor = monitor
        }
    }

    /**
     * A null url does nothing, because the outer let skips the whole block.
     */
    fun playVideo(url: String?) {
        val builder = VideoSource()
        builder.path = url
        builder.scaleType = ScaleType.ScaleAspectFitCenter
        builder.looping = false
        builder.path?.let {
            mPlayerController?.let { controller ->
                // a source without a path is reported as invalid instead of being played
                if (builder.path != null) {
                    (controller as ExoPlayerController).getVideoView().visibility = View.VISIBLE
                    controller.getVideoView().bringToFront()
                    controller.sendMessage(ExoPlayerController.createMessage(2, builder))
                } else {
                    (controller as ExoPlayerController).stop()
                    ExoPlayerController.reportResult(controller, false, "dataSource is invalid!")
                }
            }
        }
    }
}
