/*
 * Extends the AppCompat edit text so that cut, copy and paste chosen from the text context menu
 * are also reported to an optional listener after the normal handling.
 */
package com.cysarex.dating.chat.common.view.input

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class EditTextInput : AppCompatEditText {

    private var mOnCutCopyPasteListener: OnCutCopyPasteListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The platform action runs first, so the listener is called after the cut or paste has
     * happened. The return value is the superclass's, and other menu ids pass through without
     * notifying the listener.
     */
    override fun onTextContextMenuItem(id: Int): Boolean {
        val consumed = super.onTextContextMenuItem(id)
        when (id) {
            android.R.id.cut -> mOnCutCopyPasteListener?.onCut()
            android.R.id.copy -> mOnCutCopyPasteListener?.onCopy()
            android.R.id.paste -> mOnCutCopyPasteListener?.onPaste()
        }
        return consumed
    }

    fun setOnCutCopyPasteListener(mOnCutCopyPasteListener: OnCutCopyPasteListener?) {
        this.mOnCutCopyPasteListener = mOnCutCopyPasteListener
    }

    interface OnCutCopyPasteListener {
        fun onCut()

        fun onCopy()
        fun onPaste()
    }

}
