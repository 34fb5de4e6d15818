/*
 * A GL surface view that shows video through a GLVideoRenderer and draws on request. requestFrame
 * sets the renderer's frameReady flag and asks for a render, and onCompletion clears it.
 * setVideoSize, which also runs after every measure, queues a MeasurementRunnable on the render
 * thread under the shared render lock. The ready flag turns on in surfaceCreated and turns off
 * through surfaceListener, which release() triggers and which also requests a new layout. Frame,
 * completion and resize work does nothing until setVideoRenderer has attached a renderer.
 */
package app.video

import android.content.Context
import android.util.AttributeSet
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.dispatch2.MeasurementRunnable
import app.chat.gift.PlayerController2
import render.GLVideoRenderer
import render.VideoRenderer
import scale.ScaleType

class VideoSurfaceView : BaseGLSurfaceView, VideoSurface {

    /**
     * Volatile so that writes from surfaceCreated and the release listener are visible to isReady
     * callers on other threads.
     */
    @Volatile
    private var ready = false

    override fun isReady(): Boolean = ready

    override fun surfaceCreated(holder: SurfaceHolder) {
        super.surfaceCreated(holder)
        ready = true
    }

    /**
     * Last positive video dimensions; they stay 0 until setVideoSize first gets valid values.
     */
    private var videoWidth = 0f
    private var videoHeight = 0f
    private var scaleType = ScaleType.ScaleAspectFill
    private var renderer: VideoRenderer? = null
    var mPlayerController: PlayerController2? = null

    override fun removeFromLayout(layout: RelativeLayout) {
        layout.removeView(this)
    }

    override fun addToLayout(layout: RelativeLayout) {
        // -1 means the view is not already a child of this layout, so repeated calls do not add it
        // twice.
        if (layout.indexOfChild(this) == -1) {
            // Detach from existing parent, if any.
            val parent = parent
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
            layout.addView(this)
        }
    }

    override fun setVideoRenderer(videoRenderer: VideoRenderer) {
        renderer = videoRenderer
        setRenderer(videoRenderer)
        (renderer as GLVideoRenderer).surfaceListener = surfaceListener
        setRenderMode(0)
    }

    override fun requestFrame() {
        (renderer as GLVideoRenderer?)?.also {
            // Sets the flag only if it is clear, then wakes the renderer to draw.
            it.frameReady.compareAndSet(false, true)
            it.glView.requestRender()
        }
    }

    override fun setVideoSize(width: Float, height: Float) {
        // Keep the last valid dimensions.
        if (width > 0 && height > 0) {
            videoWidth = width
            videoHeight = height
        }

        // Adjust viewport dimensions as soon as possible.
        if (renderer != null) {
            // Sizes from the latest measure pass; both are 0 before the first one.
            val layoutWidth = measuredWidth
            val layoutHeight = measuredHeight
            val task = MeasurementRunnable(renderer!!, layoutWidth, layoutHeight, this, 2)
            // Queue the task on the render thread and wake it up.
            val thread = renderThread
            val lock = BaseGLSurfaceView.renderLock
            // The lock is shared at class level; adding under it and calling notifyAll wakes a
            // render thread that waits on the same lock.
            synchronized(lock) {
                thread.taskQueue.add(task)
                (lock as java.lang.Object).notifyAll()
            }
        }
    }

    override fun getScaleType(): ScaleType {
        return scaleType
    }

    override fun getView(): View {
        return this
    }

    override fun onCompletion() {
        (renderer as GLVideoRenderer?)?.also {
            // Clears the flag only if it is set, then renders once more so the renderer sees that
            // no frame is pending.
            it.frameReady.compareAndSet(true, false)
            it.glView.requestRender()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Reapplies the stored size so the viewport follows each layout; 0 values are not stored,
        // but the resize task is still queued.
        setVideoSize(videoWidth, videoHeight)
    }

    override fun release() {
        surfaceListener.release()
    }

    override fun setPlayerController(playerController: PlayerController2) {
        this.mPlayerController = playerController
    }

    /**
     * Property initializers run before the secondary constructor bodies, so this listener already
     * exists when the constructor reads it.
     */
    private val surfaceListener = object : SurfaceListener {
        override fun release() {
            ready = false
            requestLayout()
        }
    }

    var mSurface: Surface? = null

    constructor(context: Context) : this(context, null) {
    }

    /**
     * Sets up an OpenGL ES 2 context that is kept across pause.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setEGLContextClientVersion(2)
        setEGLConfigChooser(EglConfigChooser(this, 8, 16))
        (renderer as GLVideoRenderer?)?.surfaceListener = surfaceListener
        setPreserveEGLContextOnPause(true)
        isOpaque = false
    }

    override fun setScaleType(scaleType: ScaleType) {
        this.scaleType = scaleType
        (renderer as GLVideoRenderer?)?.scaleType = scaleType
    }

}
