package com.cysarex.dating.chat.common.view.input

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.view.input.contract.RecordingListener

/**
 * The chat's record button: pressed, it starts a recording (when the listener allows) and shows
 * the time recorded; released it ends it, moved off the button it cancels it.
 */
class AudioButtonPlay @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val TAG = "AudioButtonPlay"
    private val timeText = TextView(context)
    private var recordingListener: RecordingListener? = null
    private var startTime = 0L
    private var recording = false
    private val ticker = object : Runnable {
        override fun run() {
            AudioButtonPlayRunnable(this@AudioButtonPlay, 2).run()
            recordingListener?.onRecordProgress(getCurrentTime(this@AudioButtonPlay).toInt())
            postDelayed(this, 1000)
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        timeText.visibility = View.GONE
        addView(timeText)
        addView(ImageView(context).apply { setImageResource(R.drawable.ic_mic) })
    }

    fun setRecordingListener(listener: RecordingListener) {
        recordingListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN ->
                if (recordingListener?.canStartRecording() == true) post(AudioButtonPlayRunnable(this, 0))
            MotionEvent.ACTION_UP -> post(AudioButtonPlayRunnable(this, 1))
            MotionEvent.ACTION_CANCEL -> cancel()
            MotionEvent.ACTION_MOVE ->
                if (event.x < 0 || event.y < 0 || event.x > width || event.y > height) cancel()
        }
        return true
    }

    private fun cancel() {
        if (!recording) return
        finish()
        recordingListener?.onRecordCancel()
    }

    private fun finish() {
        recording = false
        removeCallbacks(ticker)
        timeText.visibility = View.GONE
    }

    companion object {
        /** The recording begins. */
        @JvmStatic
        fun startPlaying(button: AudioButtonPlay) {
            if (button.recording) return
            button.recording = true
            button.startTime = SystemClock.elapsedRealtime()
            button.timeText.visibility = View.VISIBLE
            button.ticker.run()
            button.recordingListener?.onRecordStart()
        }

        /** The button was let go: the recording ends. */
        @JvmStatic
        fun stopPlaying(button: AudioButtonPlay) {
            if (!button.recording) return
            button.finish()
            button.recordingListener?.onRecordEnd()
        }

        /** Whole seconds recorded so far. */
        @JvmStatic
        fun getCurrentTime(button: AudioButtonPlay): Long = (SystemClock.elapsedRealtime() - button.startTime) / 1000

        @JvmStatic
        fun getTag(button: AudioButtonPlay): String = button.TAG

        @JvmStatic
        fun getTimeText(button: AudioButtonPlay): TextView = button.timeText
    }
}
