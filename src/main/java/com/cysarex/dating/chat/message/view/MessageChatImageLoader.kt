package com.cysarex.dating.chat.message.view

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.cysarex.dating.chat.message.view.contract.IMessageImageLoader
import glide.a_2
import glide.c_2

internal class MessageChatImageLoader(private val activity: MessageChatActivity) : IMessageImageLoader {

    override fun loadImage(
        view: ImageView,
        url: String?,
        chatImage: String?,
        loadingProgressBar: ProgressBar?,
        isThumbnail: Boolean?
    ) {
        // Shown on every call, but only the full-image path hides it again. A null isThumbnail
        // loads nothing.
        loadingProgressBar?.visibility = View.VISIBLE
        // False loads url at 250 by 250.
        if (isThumbnail == false) {
            val fullImageLoadListener = FullImageLoadListener(activity, loadingProgressBar)
            (a_2.w(activity.applicationContext)
                .u(url)
                .p(250, 250) as c_2)
                .S(fullImageLoadListener)
                .H(view)
        }
        // The thumbnail path loads chatImage instead of url, at 30 by 30, and needs it non-null.
        if (isThumbnail == true && chatImage != null) {
            val thumbnailLoadListener = ThumbnailLoadListener(activity)
            a_2.w(activity.applicationContext)
                .u(chatImage)
                .U(30, 30)
                .R()
                .V()
                .S(thumbnailLoadListener)
                .H(view)
        }
    }
}
