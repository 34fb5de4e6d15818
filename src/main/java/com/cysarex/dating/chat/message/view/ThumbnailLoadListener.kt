package com.cysarex.dating.chat.message.view

import android.graphics.drawable.Drawable
import i5.a_2
import k5.d0_2
import schedulers.Schedulers
import y5.g_2
import z5.i_2

/**
 * Holds no progress bar, so both outcomes are only logged and nothing is hidden.
 */
internal class ThumbnailLoadListener(private val activity: MessageChatActivity) : g_2 {
    override fun a(exception: d0_2?, target: i_2) {
        Schedulers.DEFAULT_SCHEDULER.i(activity.TAG, "Glide onLoadFailed: $exception")
    }

    override fun c(resource: Any, model: Any, dataSource: a_2) {
        val drawable = resource as Drawable
        Schedulers.DEFAULT_SCHEDULER.i(activity.TAG, "Glide onResourceReady")
    }
}
