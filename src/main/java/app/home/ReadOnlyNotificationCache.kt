/*
 * Puts local storage behind a notification-number listener that rejects writes:
 * putNotificationNumber always throws UnsupportedOperationException, and ResponseMapper uses its
 * inherited transform.
 */
package app.home

import app.common.LocalStorage
import app.base.ResponseErrorHandler
import com.cysarex.dating.chat.common.model.NotificationNumber
import notification.NotificationNumberListener

class ReadOnlyNotificationCache(val cacheLocal: LocalStorage) : ResponseErrorHandler(2), NotificationNumberListener {
    override fun putNotificationNumber(notificationNumber: NotificationNumber) {
        throw UnsupportedOperationException()
    }
}
