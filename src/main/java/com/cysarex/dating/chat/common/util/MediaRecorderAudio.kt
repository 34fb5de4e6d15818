package com.cysarex.dating.chat.common.util

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.IOException

class MediaRecorderAudio(private var context: Context? = null) {
    private val TAG = "MediaRecorderAudio"
    private var mediaRecorder: MediaRecorder? = null

    /**
     * MediaRecorder requires audio source, then output format, then output file and encoder, all
     * before prepare; reordering throws IllegalStateException. Returns whether recording started.
     */
    fun startRecording(path: String?): Boolean {
        mediaRecorder =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On API 31+ a context is required; a null context throws here.
                MediaRecorder(context!!)
            } else {
                MediaRecorder()
            }

        mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)

        mediaRecorder?.setAudioSamplingRate(44100)

        mediaRecorder?.setAudioEncodingBitRate(16000)
        mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mediaRecorder?.setOutputFile(path)

        mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        // A failed prepare or start releases the recorder and reports false.
        try {
            mediaRecorder?.prepare()
            mediaRecorder?.start()
            return true
        } catch (e: IOException) {
            // recording could not be started
        } catch (ise: IllegalStateException) {
            // recording could not be started
        }
        releaseRecorder()
        return false
    }

    fun stopRecording() {
        mediaRecorder?.let {
            try {
                mediaRecorder?.stop()
            } catch (e: RuntimeException) {
                // recorder was not started or captured no valid data
            }
            releaseRecorder()
        }
    }

    /**
     * Nulling the field makes a later stop or release a no-op.
     */
    private fun releaseRecorder() {
        mediaRecorder?.let {
            mediaRecorder?.reset()
            mediaRecorder?.release()
            mediaRecorder = null
        }
    }
}
