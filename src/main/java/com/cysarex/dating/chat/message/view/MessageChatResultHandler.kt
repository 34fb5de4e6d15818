package com.cysarex.dating.chat.message.view

import android.app.Activity
import android.net.Uri
import android.widget.Toast
import e.a_2
import e.b_2

/**
 * kind 0 handles the camera result. Any other value handles the gallery picker.
 */
internal class MessageChatResultHandler(val activity: MessageChatActivity, val kind: Int) : b_2 {

    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                val cameraResult: a_2 = result as a_2
                when (cameraResult.a) {
                    Activity.RESULT_OK -> {
                        val fileUri: Uri? = cameraResult.b?.data
                        // A RESULT_OK without data throws on fileUri!!.
                        activity.handleFileResult(fileUri!!, MessageChatActivityUriListener(activity, fileUri, 0))
                    }
                    // image picker error result
                    64 -> {
                        // Falls back to a fixed text when the error extra is absent.
                        val mError = cameraResult.b?.getStringExtra("extra.error")
                        Toast.makeText(activity, mError ?: "Unknown Error!", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> {
                val galleryResult: a_2 = result as a_2
                // Only RESULT_OK is handled. Other result codes do nothing.
                when (galleryResult.a) {
                    Activity.RESULT_OK -> {
                        // Uri.parse throws on a null string, so a missing return extra fails here.
                        val uri: Uri = Uri.parse(galleryResult.b?.getStringExtra("key_picker_gallery_return"))
                        activity.handleGalleryResult(uri, MessageChatActivityUriListener(activity, uri, 1))
                    }
                }
            }
        }
    }
}
