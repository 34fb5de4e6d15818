package swipe

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView

/**
 * What a list row swiped aside shows behind it: one frame's canvas, row and swipe, plus the
 * background colour, icon and label the caller sets on [params].
 */
class SwipeParams(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, actionState: Int) {
    val params = Params(canvas, recyclerView, viewHolder, dX, actionState)

    class Params(
        val canvas: Canvas,
        val recyclerView: RecyclerView,
        val viewHolder: RecyclerView.ViewHolder,
        val dX: Float,
        val actionState: Int
    ) {
        /** 0 draws no background. */
        var backgroundColor = 0
        /** 0 draws no icon. */
        var iconId = 0
        var text: String? = null
        var textColor = Color.DKGRAY
        var textSize = 14f
        var textUnit = TypedValue.COMPLEX_UNIT_SP
        var typeface: Typeface = Typeface.SANS_SERIF
        /** Top, right and bottom padding of the background, in pixels. */
        var padding = intArrayOf(0, 0, 0)
        /** Space between the icon and the row's edge, in pixels. */
        var iconHorizontalMargin = (16 * recyclerView.resources.displayMetrics.density).toInt()
    }
}
