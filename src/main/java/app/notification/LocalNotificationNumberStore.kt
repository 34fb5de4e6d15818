package app.notification

import app.common.ProfileCache

import com.cysarex.dating.chat.common.model.NotificationNumber

import notification.NotificationNumberListener

/**
 * Forwards each notification number to the profile cache unchanged.
 */
class LocalNotificationNumberStore(private val homeCacheLocal: ProfileCache) : NotificationNumberListener {

    override fun putNotificationNumber(notificationNumber: NotificationNumber) {

        homeCacheLocal.putNotificationNumber(notificationNumber)
    }
}
