/*
 * Activity-result callback whose kind picks the branch: kind 0 takes the Uri from the result
 * intent's data and calls handleFileResult, and any other kind parses a Uri from a string extra
 * and calls handleGalleryResult, each with a MessageChatActivityUriListener tagged 0 or 1.
 */
package com.cysarex.dating.chat.message.view

import android.app.Activity
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

internal class MessageChatResultHandler(val activity: MessageChatActivity, val kind: Int) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult?) {
        when (kind) {
            0 -> {
                val cameraResult: ActivityResult = result as ActivityResult
                // Any result code not matched below, such as a cancel, does nothing.
                when (cameraResult.resultCode) {
                    Activity.RESULT_OK -> {
                        val fileUri: Uri? = cameraResult.data?.data
                        activity.handleFileResult(fileUri!!, MessageChatActivityUriListener(activity, fileUri, 0))
                    }
                    // image picker error result
                    64 -> {
                        // The message comes from the extra.error string, with a fixed fallback
                        // when it is absent.
                        val mError = cameraResult.data?.getStringExtra("extra.error")
                        Toast.makeText(activity, mError ?: "Unknown Error!", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> {
                val galleryResult: ActivityResult = result as ActivityResult
                when (galleryResult.resultCode) {
                    Activity.RESULT_OK -> {
                        val uri: Uri = Uri.parse(galleryResult.data?.getStringExtra("key_picker_gallery_return"))
                        activity.handleGalleryResult(uri, MessageChatActivityUriListener(activity, uri, 1))
                    }
                }
            }
        }
    }
}
