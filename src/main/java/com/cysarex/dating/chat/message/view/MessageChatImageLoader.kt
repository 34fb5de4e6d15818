/*
 * Starts a Glide load into an ImageView after showing the progress bar: a full image from url at
 * 250x250, or a thumbnail from chatImage at 30x30, centre-cropped and without animation.
 */
package com.cysarex.dating.chat.message.view

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.cysarex.dating.chat.message.view.contract.IMessageImageLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import android.graphics.drawable.Drawable

internal class MessageChatImageLoader(private val activity: MessageChatActivity) : IMessageImageLoader {

    override fun loadImage(
        view: ImageView,
        url: String?,
        chatImage: String?,
        loadingProgressBar: ProgressBar?,
        isThumbnail: Boolean?
    ) {
        loadingProgressBar?.visibility = View.VISIBLE
        // Only an explicit false picks the full image; FullImageLoadListener hides the progress
        // bar when that load ends.
        if (isThumbnail == false) {
            val fullImageLoadListener = FullImageLoadListener(activity, loadingProgressBar)
            (Glide.with(activity.applicationContext)
                .load(url)
                .override(250, 250) as RequestBuilder<Drawable>)
                .listener(fullImageLoadListener)
                .into(view)
        }
        // The thumbnail listener does not touch the progress bar; a null isThumbnail, or true with
        // a null chatImage, starts no load at all.
        if (isThumbnail == true && chatImage != null) {
            val thumbnailLoadListener = ThumbnailLoadListener(activity)
            Glide.with(activity.applicationContext)
                .load(chatImage)
                .override(30, 30)
                .centerCrop()
                .dontAnimate()
                .listener(thumbnailLoadListener)
                .into(view)
        }
    }
}
