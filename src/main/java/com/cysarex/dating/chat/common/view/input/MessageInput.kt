/*
 * Builds the full chat entry bar from the view_message_input layout: a text field, send button,
 * camera, gallery and present buttons, an audio record control and an optional divider.
 * Construction inflates the layout, reads styleable flags that hide controls, and makes this view
 * the click, focus and text listener of its children. Text changes drive both the send button
 * state and a typing status. The first non-empty change reports typing started, and a delayed
 * runnable reports typing stopped once changes pause or a message is sent. inputListener must be
 * set before the field is clicked or focused, since those paths dereference it with !!.
 */
package com.cysarex.dating.chat.common.view.input

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.view.input.contract.AttachmentsListener
import com.cysarex.dating.chat.common.view.input.contract.CutCopyPasteListener
import com.cysarex.dating.chat.common.view.input.contract.InputListener
import com.cysarex.dating.chat.common.view.input.contract.RecordingListener
import com.cysarex.dating.chat.common.view.input.contract.TypingListener
import logging.AppLog

/**
 * Input for messages/chat
 */
class MessageInput : FrameLayout, View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

    val TAG = "MessageInput"

    lateinit var messageDividing: View

    lateinit var messageInput: EditTextInput
    lateinit var messageAudioRecord: AudioButtonPlay
    lateinit var messageAudioRecordInvisibleView: View
    lateinit var messageSendButton: TextView

    lateinit var messageAttachmentCamera: ImageView
    lateinit var messageAttachmentGallery: ImageView
    lateinit var messageAttachmentPresent: ImageView

    var inputListener: InputListener? = null
    var attachmentsListener: AttachmentsListener? = null
    var cutCopyPasteListener: CutCopyPasteListener? = null

    private var text: String? = null
    private var hint: String? = null
    private var visibleDividing = false
    /**
     * Sets how long, in milliseconds, the field must go without a non-empty change before typing
     * is reported stopped; it defaults to 2000 ms.
     */
    private var delayTypingStatusMillis = 0

    private var disabledAudio = false
    private var disabledGallery = false
    private var disabledGift = false

    private var input: CharSequence? = null
    private val DEFAULT_DELAY_TYPING_STATUS = 2000
    /**
     * This is true between a reported typing start and its matching stop, so each burst of typing
     * gives one onTypingStarted and one onTypingStopped.
     */
    private var isTyping = false

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)

    }

    /**
     * INVISIBLE rather than GONE keeps the space of the field and button in the layout, so the
     * other controls do not shift.
     */
    fun setTextInputVisible(visible: Boolean) {
        messageSendButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        messageInput.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * GONE removes the space as well, matching how disabledAudio hides the same two views in
     * initView.
     */
    fun setAudioRecordVisible(visible: Boolean) {
        messageAudioRecord.visibility = if (visible) View.VISIBLE else View.GONE
        messageAudioRecordInvisibleView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Attributes are read by position in the MessageInput styleable, and the TypedArray is
     * recycled last, after every read.
     */
    fun initView(context: Context?, attrs: AttributeSet?) {
        val layoutInflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.view_message_input, this)
        val a: TypedArray = context.obtainStyledAttributes(
            attrs, R.styleable.MessageInput,
            0, 0
        )
        text = a.getString(5)
        visibleDividing = a.getBoolean(6, false)
        hint = a.getString(4)
        delayTypingStatusMillis = a.getInt(
            0,
            DEFAULT_DELAY_TYPING_STATUS
        )
        disabledAudio = a.getBoolean(1, false)
        disabledGallery = a.getBoolean(2, false)
        disabledGift = a.getBoolean(3, false)
        messageDividing = findViewById(R.id.view_message_input_view_dividing)
        messageInput = findViewById(R.id.view_message_input_edit_input)
        messageAudioRecord = findViewById(R.id.view_message_input_audio_record)
        messageAudioRecordInvisibleView = findViewById(R.id.view_message_input_view)
        messageSendButton = findViewById(R.id.view_message_input_fab_send)
        messageAttachmentCamera = findViewById(R.id.view_message_input_img_attachment_camera)
        messageAttachmentGallery = findViewById(R.id.view_message_input_img_attachment_gallery)
        messageAttachmentPresent = findViewById(R.id.view_message_input_img_present)
        messageDividing.visibility = if (visibleDividing) View.VISIBLE else View.GONE
        messageInput.setHint(hint)
        messageSendButton.setText(text)
        messageSendButton.setOnClickListener(this)
        messageInput.addTextChangedListener(this)
        // This runs after the watcher is added, so onTextChanged sees empty text, disables the
        // send button and applies its disabled colour. Empty text does not start the typing timer.
        messageInput.setText("")
        messageInput.onFocusChangeListener = this
        messageInput.setOnClickListener(this)
        messageAttachmentCamera.setOnClickListener(this)
        messageAttachmentGallery.setOnClickListener(this)
        messageAttachmentPresent.setOnClickListener(this)
        if (disabledAudio) {
            messageAudioRecord.visibility = GONE
            messageAudioRecordInvisibleView.visibility = GONE
        }
        // INVISIBLE keeps the space of hidden attachment buttons, unlike the GONE used for the
        // audio views.
        if (disabledGallery) {
            messageAttachmentCamera.visibility = INVISIBLE
            messageAttachmentGallery.visibility = INVISIBLE
        }
        if (disabledGift) {
            messageAttachmentPresent.visibility = INVISIBLE
        }
        a.recycle()
    }

    override fun onClick(view: View) {
        when (view.id) {
            messageSendButton.id -> {
                // The field is cleared only when the listener returns true; a null listener leaves
                // the text in place.
                if (inputListener?.onMessageSent(input) == true) {
                    messageInput.setText("")
                }
                // Any pending delayed stop is replaced with an immediate post, so sending reports
                // typing stopped on the next main-loop pass instead of after the delay.
                removeCallbacks(typingTimerRunnable)
                post(typingTimerRunnable)
            }
            messageInput.id -> {
                inputListener!!.onInputFocused()
            }
            messageAttachmentCamera.id -> {
                attachmentsListener?.toCamera()
            }
            messageAttachmentGallery.id -> {
                attachmentsListener?.toGallery()
            }
            messageAttachmentPresent.id -> {
                attachmentsListener?.toFiles()
            }
        }
    }

    /**
     * This runs both when focus is gained and when it is lost. hasFocus is only logged, and the
     * listener is told the input was focused either way.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        AppLog.logger.i(TAG, "hasFocus: $hasFocus")
        inputListener!!.onInputFocused()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        input = s
        messageSendButton.isEnabled = input!!.isNotEmpty()
        if (input!!.isNotEmpty()) {
            messageSendButton.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.colorPrimary
                )
            )
        } else {
            messageSendButton.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.orange_disabled
                )
            )
        }

        // Each non-empty change restarts the timer. With the default 2000 ms, edits at 0 ms and
        // 1500 ms report a stop at 3500 ms. An edit that empties the field leaves any pending
        // timer to fire as scheduled.
        if (s.isNotEmpty()) {
            if (!isTyping) {
                isTyping = true
                if (typingListener != null) {
                    typingListener!!.onTypingStarted()
                }
            }
            removeCallbacks(typingTimerRunnable)
            postDelayed(typingTimerRunnable, delayTypingStatusMillis.toLong())
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    var typingListener: TypingListener? = null
    /**
     * Although it is declared here, Kotlin initialises this property before any secondary
     * constructor body runs, so it already exists when initView triggers onTextChanged.
     */
    private val typingTimerRunnable = Runnable { stopTyping() }

    /**
     * This does nothing unless typing was reported started, so repeated runs of the runnable
     * report at most one stop.
     */
    private fun stopTyping() {
        if (isTyping) {
            isTyping = false
            if (typingListener != null) {
                typingListener!!.onTypingStopped()
            }
        }
    }

    /** Empties the field after a message went out. */
    fun reset() {
        // The change goes through onTextChanged with empty text, so the send button is disabled,
        // but any pending typing timer keeps running.
        messageInput.setText("")
    }

    /**
     * A null listener is ignored, leaving whatever listener the audio control already holds.
     */
    fun setRecordingListener(listener: RecordingListener?) {
        if (listener != null) {
            messageAudioRecord.setRecordingListener(listener)
        }
    }

}
