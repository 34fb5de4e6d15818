/*
 * Draws a text view's glyphs with an optional outline. The two constructors that take an
 * AttributeSet read the stroke settings once into fields through loadStrokeAttributes and
 * setupTextStroke. onDraw then paints the text twice: first as normal filled text, then as a
 * stroke in the stroke color.
 */
package com.cysarex.dating.chat.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.cysarex.dating.chat.R

class CustomTextView : AppCompatTextView {

    private var strokeWidth = 0f
    private var strokeColor = 0
    private var strokeJoin: Paint.Join? = null
    private var strokeMiter = 0f

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        loadStrokeAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        loadStrokeAttributes(attrs)
    }

    fun loadStrokeAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView)
            // Stroke settings are read only when the attribute at index 1 (the color) is present.
            // Otherwise the fields keep their zero defaults, and the outline pass uses a
            // zero-width stroke. Width falls back to 1 px and miter to 10 px.
            if (a.hasValue(1)) {
                val strokeWidth: Float = a.getDimensionPixelSize(
                    4,
                    1
                ).toFloat()
                val strokeColor: Int = a.getColor(
                    1,
                    Color.BLACK
                )
                val strokeMiter: Float = a.getDimensionPixelSize(
                    3,
                    10
                ).toFloat()
                val strokeJoinValue: Int = a.getInt(2, 0)
                // Maps the attribute integer to a join style, for example 1 gives BEVEL. Any value
                // outside 0..2 gives null, which leaves the paint's existing join unchanged in
                // onDraw.
                val strokeJoin: Paint.Join? = when (strokeJoinValue) {
                    0 -> Paint.Join.MITER
                    1 -> Paint.Join.BEVEL
                    2 -> Paint.Join.ROUND
                    else -> null
                }
                setupTextStroke(strokeWidth, strokeColor, strokeJoin, strokeMiter)
            }
            a.recycle()
        }
    }

    private fun setupTextStroke(
        strokeWidth: Float,
        strokeColor: Int,
        strokeJoin: Paint.Join?,
        strokeMiter: Float
    ) {
        this.strokeWidth = strokeWidth
        this.strokeColor = strokeColor
        this.strokeJoin = strokeJoin
        this.strokeMiter = strokeMiter
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draw the text a second time as an outline in the stroke color
        val textColor = currentTextColor
        val paint = paint
        paint.style = Paint.Style.STROKE
        strokeJoin?.let { paint.strokeJoin = it }
        paint.strokeMiter = strokeMiter
        // The outline color goes through setTextColor rather than the paint, because super.onDraw
        // sets the paint color from the current text color.
        setTextColor(strokeColor)
        paint.strokeWidth = strokeWidth
        super.onDraw(canvas)
        // Restoring the fill style and the saved text color means the next draw's first pass
        // paints filled text in the original color.
        paint.style = Paint.Style.FILL
        setTextColor(textColor)
    }
}
