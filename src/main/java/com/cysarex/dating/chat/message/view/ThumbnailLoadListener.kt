/*
 * Glide listener for chat thumbnails that only logs success or failure; unlike
 * FullImageLoadListener, it holds no progress bar.
 */
package com.cysarex.dating.chat.message.view

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import logging.AppLog
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class ThumbnailLoadListener(private val activity: MessageChatActivity) : RequestListener<Drawable> {
    override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        AppLog.logger.i(activity.TAG, "Glide onLoadFailed: $exception")
        // Returning false leaves Glide to apply the result to the target itself.
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        val drawable = resource as Drawable
        AppLog.logger.i(activity.TAG, "Glide onResourceReady")
        return false
    }
}
