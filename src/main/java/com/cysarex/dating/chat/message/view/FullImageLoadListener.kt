package com.cysarex.dating.chat.message.view

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ProgressBar
import i5.a_2
import k5.d0_2
import schedulers.Schedulers
import y5.g_2
import z5.i_2

internal class FullImageLoadListener(
    private val activity: MessageChatActivity,
    private val progressBar: ProgressBar?
) : g_2 {
    /**
     * A failed load is only logged, so the progress bar stays visible.
     */
    override fun a(exception: d0_2?, target: i_2) {
        Schedulers.DEFAULT_SCHEDULER.i(activity.TAG, "Glide onLoadFailed: $exception")
    }

    override fun c(resource: Any, model: Any, dataSource: a_2) {
        val drawable = resource as Drawable
        Schedulers.DEFAULT_SCHEDULER.i(activity.TAG, "Glide onResourceReady")
        // Hides the bar that loadImage made visible. It is null when the caller passed none.
        progressBar?.visibility = View.GONE
    }
}
