/*
 * Wraps an inflated Button (child 0) and ProgressBar (child 1) in a frame. While loading, the
 * frame swaps the button's label for the visible spinner. All three constructors run
 * initFromAttributes, which must finish before setLoading, setEnabled or setOnClickListener touch
 * the lateinit children. The button starts disabled, and a caller enables it with setEnabled(true)
 * or setLoading(false).
 */
package com.cysarex.dating.chat.common.view.button

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.cysarex.dating.chat.R

class LoadingButton : FrameLayout {
    private val TAG = "LoadingButton"
    private var text: String? = null
    private var textSize: String? = null
    private var backgroundTint = 0

    private lateinit var button: Button
    private lateinit var progress: ProgressBar

    constructor(context: Context) : super(context) {
        initFromAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initFromAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initFromAttributes(context, attrs)
    }

    fun initFromAttributes(context: Context, attrs: AttributeSet?) {
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.button_loading, this)
        val styledAttrs = context.obtainStyledAttributes(
            attrs, R.styleable.LoadingButton, 0,
            0
        )
        text = styledAttrs.getString(1)
        textSize = styledAttrs.getString(2)
        // Uses the button_background_black color when the attribute at index 0 is absent.
        backgroundTint = styledAttrs.getColor(
            0,
            ContextCompat.getColor(
                context,
                R.color.button_background_black
            )
        )
        // Children are fetched by position, so the inflated layout must keep this order or the
        // casts throw.
        button = getChildAt(0) as Button
        progress = getChildAt(1) as ProgressBar
        button.text = text
        var textSize1 = 0.0f
        // The text size attribute is given like "14sp"
        val textSizeSplit =
            if (textSize != null) textSize!!.split("sp").toTypedArray() else null
        if (textSizeSplit != null && textSizeSplit.size != 0) {
            textSize1 = textSizeSplit[0].toFloat()
        }
        // Sizes of 1 or below, including the 0 left when the attribute is absent, keep the
        // layout's own size. The Button setter treats the value as sp.
        if (textSize1 > 1) {
            button.textSize = textSize1.toFloat()
        }
        button.isEnabled = false
        styledAttrs.recycle()
    }

    /**
     * Loading clears the label and disables the button, so it cannot be pressed again. Finishing
     * restores the attribute text and enables the button even if it was disabled before.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            button.text = ""
            button.isEnabled = false
            progress.visibility = View.VISIBLE
        } else {
            button.text = text
            button.isEnabled = true
            progress.visibility = View.GONE
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Clicks are handled by the inner button, so enabling the frame alone would not change
        // whether it responds.
        button.isEnabled = enabled
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // The frame itself gets no listener, so the view passed to the callback is the inner
        // button.
        button.setOnClickListener(l)
    }
}
