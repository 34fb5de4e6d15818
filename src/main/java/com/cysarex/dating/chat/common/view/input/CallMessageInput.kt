/*
 * Builds a compact chat entry bar from the view_call_message_input layout: a text field, a send
 * button and a present attachment area, with no camera, gallery or audio controls. Construction
 * inflates the layout and reads the styleable attributes once. After that, the view acts as the
 * listener for its own children, keeping the latest typed text in input and enabling the send
 * button only while that text is non-empty. A send click hands input to inputListener, and a click
 * on the present area goes to attachmentsListener. Both listeners are nullable and are read at
 * click time, so they may be set after inflation.
 */
package com.cysarex.dating.chat.common.view.input

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.view.input.contract.AttachmentsListener
import com.cysarex.dating.chat.common.view.input.contract.InputListener

/**
 * Input for messages/chat NO AUDIO GALLERY VERSION
 */

class CallMessageInput : FrameLayout, View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

    val TAG = "CallMessageInput"

    lateinit var messageInput: EditTextInput
    lateinit var messageSendButton: TextView

    lateinit var messageAttachmentViewPresent: FrameLayout
    lateinit var messageAttachmentPresent: ImageView

    var inputListener: InputListener? = null
    var attachmentsListener: AttachmentsListener? = null

    /**
     * These are read from the CallMessageInput styleable in init by index, and are null when the
     * attribute is absent.
     */
    private var text: String? = null
    private var hint: String? = null
    private var disabledGift = false

    /**
     * Holds the latest text passed to onTextChanged and stays null until the first change arrives.
     */
    private var input: CharSequence? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * All three constructors route here. Attributes are read by position in the styleable array,
     * and the TypedArray is recycled at the end, so every read from it must come before that
     * recycle call.
     */
    fun init(context: Context?, attrs: AttributeSet?) {
        val layoutInflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.view_call_message_input, this)
        val a: TypedArray = context.obtainStyledAttributes(
            attrs, R.styleable.CallMessageInput,
            0, 0
        )
        text = a.getString(2)
        hint = a.getString(1)
        disabledGift = a.getBoolean(0, false)
        messageInput = findViewById(R.id.view_call_message_input_edit_input)
        messageSendButton = findViewById(R.id.view_call_message_input_fab_send)
        messageAttachmentViewPresent = findViewById(R.id.view_call_message_input_view_present)
        messageAttachmentPresent = findViewById(R.id.view_call_message_input_img_present)
        messageInput.setHint(hint)
        messageSendButton.setText(text)
        messageSendButton.setOnClickListener(this)
        // The watcher is registered before the empty setText, so that call passes through
        // onTextChanged, sets input and leaves the send button disabled from the start.
        messageInput.addTextChangedListener(this)
        messageInput.setText("")
        messageInput.onFocusChangeListener = this
        messageInput.setOnClickListener(this)
        messageAttachmentViewPresent.setOnClickListener(this)
        // With the present area hidden, the field gets a 16dp start margin converted to pixels;
        // for example, at density 2.0 this is 32 px.
        if (disabledGift) {
            val layoutParams = messageInput.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginStart = (16 * messageInput.resources.displayMetrics.density).toInt()
            messageInput.layoutParams = layoutParams
        }
        if (disabledGift) {
            messageAttachmentViewPresent.visibility = GONE
            messageAttachmentPresent.visibility = GONE
        }
        a.recycle()
    }

    override fun onClick(view: View) {
        when (view.id) {
            messageSendButton.id -> {
                // A null listener makes the comparison false, so the text is kept; only an
                // explicit true result clears the field.
                if (inputListener?.onMessageSent(input) == true) {
                    messageInput.setText("")
                }
            }
            messageInput.id -> {

            }
            messageAttachmentViewPresent.id -> {
                attachmentsListener?.toFiles()
            }
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        input = s
        // The !! cannot fail here, because input was just assigned from s, which is non-null by
        // signature.
        messageSendButton.isEnabled = input!!.isNotEmpty()
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
