package app.repository

import com.cysarex.dating.chat.common.model.Notification

/** The settings kept on the device, as the settings requests' helper (UnsupportedSettingsCache) declares them. */
interface NotificationRepository {
    fun clearCacheLocal()
    fun setLimit(limit: Int)
    fun updateEmail(email: String)
    fun putNotification(notification: Notification)
    fun reset()
}
