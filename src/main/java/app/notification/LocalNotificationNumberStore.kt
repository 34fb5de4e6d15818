/*
 * Forwards each notification count it receives as a listener straight to local storage, unchanged.
 */
package app.notification

import app.common.LocalStorage

import com.cysarex.dating.chat.common.model.NotificationNumber

import notification.NotificationNumberListener

class LocalNotificationNumberStore(val homeCacheLocal: LocalStorage) : NotificationNumberListener {

    override fun putNotificationNumber(notificationNumber: NotificationNumber) {

        homeCacheLocal.putNotificationNumber(notificationNumber)
    }
}
