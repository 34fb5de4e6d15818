/*
 * Handles scroll and double-tap gestures for the object held in ref, and type chooses both the
 * cast and the handling. The single-view constructor sets type 1.
 */
package app.crop

import android.view.GestureDetector
import android.view.MotionEvent
import com.yalantis.ucrop.view.GestureCropImageView
import fd.y1_2
import mm.b_2

class CropGestureListener: GestureDetector.SimpleOnGestureListener {
    var type: Int
    val ref: Any

    constructor(ref: Any, type: Int) {
        this.ref = ref
        this.type = type
    }

    constructor(view: GestureCropImageView) : this(view, 1)

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float,
    ): Boolean {
        when (type) {
            0 -> {}
            1 -> {
                val view = ref as GestureCropImageView
                // GestureDetector reports the old position minus the new one, so negating the
                // distances gives the finger's movement on each axis. Returning true consumes the
                // scroll, while type 0 and any other type fall through to the default.
                view.f(-distanceX, -distanceY)
                return true
            }
        }

        return super.onScroll(e1, e2, distanceX, distanceY)

    }

    /**
     * Posts a [b_2] built from the double-tap target scale, capped at the view's maximum scale.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        when (type) {
            // Type 0 consumes the tap with true and posts nothing.
            0 -> {
                val view = ref as y1_2
                val x: Float = e.x
                val y: Float = e.y
                return true
            }
            else -> {
                val view = ref as GestureCropImageView
                val targetScale = view.doubleTapTargetScale
                val currentX = e.x
                val currentY = e.y
                // For example, a target of 4, a max of 3 and a current scale of 1.5 give a scale
                // of 3, and a delta of 1.5 is passed to b_2 along with the tap point.
                val scale = if (targetScale > view.maxScale) view.maxScale else targetScale
                val currentScale = view.currentScale
                view.v = b_2(
                    view,
                    currentScale,
                    scale - currentScale,
                    currentX,
                    currentY
                )
                view.post(view.v)
                return super.onDoubleTap(e)
            }
        }
    }
}
