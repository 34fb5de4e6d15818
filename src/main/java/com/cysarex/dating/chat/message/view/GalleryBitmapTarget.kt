/*
 * Glide target that turns a loaded bitmap into a Base64 string through BitmapFile and passes it to
 * the callback; the callback gets null when conversion or loading fails, with a toast shown only
 * when conversion fails.
 */
package com.cysarex.dating.chat.message.view

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.ui.dialog.showToast
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.util.BitmapFile
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

internal class GalleryBitmapTarget(
    private val activity: MessageChatActivity,
    private val callback: (String?) -> Unit
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val bitmap = resource as Bitmap
        val contentResolver: ContentResolver = activity.contentResolver
        val chatImage = BitmapFile.bitmapToBase64(BitmapFile(contentResolver), bitmap)
        if (chatImage == null) {
            val message: String = activity.getString(R.string.photo_does_not_have_a_valid_format_choose_another_photo)
            showToast(activity, message)
            callback(null)
        } else {
            callback(chatImage)
        }
    }

    /**
     * No toast here: the callback's null is the only sign of a failed load.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        callback(null)
    }

    /**
     * Nothing to release, since the target keeps no reference to the bitmap.
     */
    override fun onLoadCleared(drawable: Drawable?) {
    }
}
