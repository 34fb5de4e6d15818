/*
 * Glide listener for full-size chat images: whatever the outcome, it logs the result and hides the
 * progress bar that MessageChatImageLoader showed before starting the request.
 */
package com.cysarex.dating.chat.message.view

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ProgressBar
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import logging.AppLog
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class FullImageLoadListener(
    private val activity: MessageChatActivity,
    private val progressBar: ProgressBar?
) : RequestListener<Drawable> {
    /**
     * A failed load is logged and the progress bar is hidden.
     */
    override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        AppLog.logger.i(activity.TAG, "Glide onLoadFailed: $exception")
        progressBar?.visibility = View.GONE
        // Returning false leaves handling of the failed target to Glide.
        return false
    }

    /**
     * Success hides the bar just as failure does; returning false leaves it to Glide to set the
     * drawable on the target.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        val drawable = resource as Drawable
        AppLog.logger.i(activity.TAG, "Glide onResourceReady")
        progressBar?.visibility = View.GONE
        return false
    }
}
