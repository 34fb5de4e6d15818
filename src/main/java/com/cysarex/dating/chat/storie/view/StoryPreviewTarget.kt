package com.cysarex.dating.chat.storie.view

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * The story's first frame as the upload screen's preview. Save is enabled once the preview is
 * settled, also when no frame could be read (the video itself can still be sent).
 */
class StoryPreviewTarget(private val activity: StoryUploadActivity) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.binding.storyUploadVideo.defaultArtwork = BitmapDrawable(activity.resources, resource)
        StoryUploadActivity.enableSaveButton(activity, activity.storyUri)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        StoryUploadActivity.enableSaveButton(activity, activity.storyUri)
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
