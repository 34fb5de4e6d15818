/*
 * Holds a measured value, an index and a context object until run. The first constructor always
 * sets code 0 and later sends its OmidConfig and W8 to l9_2.a. The second takes the code from the
 * caller and later passes the view's pointX and pointY to a MeasureHandler.
 */
package app.dispatch2

import android.view.View
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.W8
import com.inmobi.media.l9_2
import measure.MeasureHandler
import measure.MeasureListener
import widget.OverlayView
import widget.PreviewView

/** Runnable that reports a measurement to one of several targets, chosen by [dispatchType]. */
class MeasurementRunnable : Runnable {
    val dispatchType: Int
    val target: Any
    val value: Int
    val index: Int
    val extra: Any

    constructor(target: AdConfig.OmidConfig, value: Int, extra: W8, index: Int) {
        this.dispatchType = 0
        this.target = target
        this.value = value
        this.index = index
        this.extra = extra
    }

    /**
     * Callers must pair code 1 with a PreviewView and any other code with an OverlayView, since
     * run casts extra by code. The listener must also be a MeasureHandler, or run throws
     * ClassCastException.
     */
    constructor(listener: MeasureListener, value: Int, index: Int, view: View, dispatchType: Int) {
        this.dispatchType = dispatchType
        this.target = listener
        this.value = value
        this.index = index
        this.extra = view
    }

    override fun run() {
        when (this.dispatchType) {
            0 -> l9_2.a(
                this.target as AdConfig.OmidConfig,
                this.value,
                this.extra as W8,
                this.index
            )

            // The point coordinates are read from the view when the task runs, not when it was
            // built.
            1 -> (this.target as MeasureHandler).onMeasured(
                this.value,
                this.index,
                (this.extra as PreviewView).pointX,
                (this.extra as PreviewView).pointY
            )

            else -> (this.target as MeasureHandler).onMeasured(
                this.value,
                this.index,
                (this.extra as OverlayView).pointX,
                (this.extra as OverlayView).pointY
            )
        }
    }
}
