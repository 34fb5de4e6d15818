/*
 * A frame that holds the Button and ProgressBar inflated from button_loading_two, with the same
 * loading swap and no background-tint attribute. Construction reads the label and size from the
 * LoadingButtonTwo styleable and leaves the button disabled. setLoading toggles between the
 * spinner and the stored label, and it needs initFromAttributes to have run first.
 */
package com.cysarex.dating.chat.common.view.button

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.cysarex.dating.chat.R

class LoadingButtonTwo : FrameLayout {
    private val TAG = "LoadingButtonTwo"
    private var text: String? = null
    private var textSize: String? = null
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
        inflater.inflate(R.layout.button_loading_two, this)
        val styledAttrs = context.obtainStyledAttributes(
            attrs, R.styleable.LoadingButtonTwo, 0,
            0
        )
        text = styledAttrs.getString(1)
        textSize = styledAttrs.getString(2)
        // The button_loading_two layout must put the Button first and the ProgressBar second, or
        // these casts fail.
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
        // The size is applied only above 1, so an absent or tiny value keeps the size set in the
        // layout.
        if (textSize1 > 1) {
            button.textSize = textSize1.toFloat()
        }
        button.isEnabled = false
        styledAttrs.recycle()
    }

    /**
     * The label is blanked while the spinner shows. Turning loading off restores the attribute
     * text and enables the button, whatever its earlier enabled state.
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
        // The inner button receives the clicks, so its enabled state is kept in step with the
        // frame's.
        button.isEnabled = enabled
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // Clicks are delegated to the inner button rather than to the frame.
        button.setOnClickListener(l)
    }
}
