/*
 * Turns a back press into hiding the visible messageChatPresent view; only when that view is not
 * visible does back finish the activity.
 */
package com.cysarex.dating.chat.message.view

import android.view.View
import androidx.activity.OnBackPressedCallback
import logging.AppLog

/**
 * Constructed enabled, so it intercepts back presses as soon as it is registered.
 */
internal class BackPressedCallback(private val activity: MessageChatActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (activity.binding.messageChatPresent.visibility == View.VISIBLE) {
            activity.binding.messageChatPresent.visibility = View.GONE
        } else {
            activity.finish()
            AppLog.logger.i(
                activity.TAG,
                "handleOnBackPressed"
            )
        }
    }
}
