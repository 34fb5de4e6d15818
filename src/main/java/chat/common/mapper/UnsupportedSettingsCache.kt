/*
 * Provides a NotificationRepository in which every operation, from clearing the local cache to
 * storing a notification, throws UnsupportedOperationException, so any caller fails at once; it
 * also extends ResponseErrorHandler with argument 2 and keeps a LocalStorage.
 */
package chat.common.mapper

import app.common.LocalStorage
import app.base.ResponseErrorHandler
import app.repository.NotificationRepository
import com.cysarex.dating.chat.common.model.Notification

class UnsupportedSettingsCache(val settingsCacheLocal: LocalStorage) : ResponseErrorHandler(2), NotificationRepository {

    override fun clearCacheLocal() {
        throw UnsupportedOperationException()
    }

    override fun setLimit(limit: Int) {
        throw UnsupportedOperationException()
    }

    override fun updateEmail(email: String) {
        throw UnsupportedOperationException()
    }

    override fun putNotification(notification: Notification) {
        throw UnsupportedOperationException()
    }

    override fun reset() {
        throw UnsupportedOperationException()
    }
}
