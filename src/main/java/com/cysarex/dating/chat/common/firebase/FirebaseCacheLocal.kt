package com.cysarex.dating.chat.common.firebase

import android.content.Context

import app.common.SessionStorage

/**
 * Each put adds count to the stored total for its key instead of overwriting it. The service
 * passes 1 for each notification it shows.
 */
class FirebaseCacheLocal(context: Context): SessionStorage(context) {

    fun putNotificationNumberLike(count: Int) {
        put("logged_in_users_notification_number_like", getValueInt("logged_in_users_notification_number_like") + count)
    }

    fun putNotificationNumberMessage(count: Int) {
        put("logged_in_users_notification_number_message", getValueInt("logged_in_users_notification_number_message") + count)
    }

    fun putNotificationNumberVisit(count: Int) {
        put("logged_in_users_notification_number_visit", getValueInt("logged_in_users_notification_number_visit") + count)
    }
}
