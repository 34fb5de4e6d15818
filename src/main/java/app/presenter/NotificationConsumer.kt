/*
 * Routes the results of the notification-settings requests to the settings screen. Indexes 0 and 2
 * pass the response to onResponse, and any other index passes the throwable to the owner's
 * handleError. A null owner.view turns every view call into a no-op.
 */
package app.presenter

import app.common.AppResponse
import app.ui.dialog.showToast
import com.cysarex.dating.chat.common.model.Notification
import com.cysarex.dating.chat.settings.view.SettingsNotificationActivity
import io.reactivex.rxjava3.functions.Consumer

// Even indexes handle a response, odd indexes an error; index 0 also applies the loaded settings.
class NotificationConsumer(
    @JvmField val owner: NotificationPresenter,
    @JvmField val index: Int
) : Consumer<Any> {

    fun onResponse(response: AppResponse) {
        when (index) {
            0 -> {
                // The cast throws if data holds another type; on failure or null data the owner
                // keeps its previous notification object.
                val notification = response.data as Notification?
                if (response.success == true && notification != null) {
                    // saveNotifications builds its request from owner.notification, so from here
                    // on it sends the values just loaded rather than the default object.
                    owner.notification = notification
                    (owner.view as SettingsNotificationActivity?)
                        ?.showMessageNotification(notification.notificationMessage)
                    (owner.view as SettingsNotificationActivity?)
                        ?.showVisitNotification(notification.notificationVisit)
                    (owner.view as SettingsNotificationActivity?)
                        ?.showLikeNotification(notification.notificationLike)
                    (owner.view as SettingsNotificationActivity?)
                        ?.showCallNotification(notification.notificationCall)
                    (owner.view as SettingsNotificationActivity?)
                        ?.showSoundNotification(notification.notificationSound)
                }
                response.message?.let {
                    (owner.view as SettingsNotificationActivity?)?.let { activity -> activity.showToast(it) }
                }
            }
            else -> {
                // Reached from accept only with index 2, the save result, so it only toasts the
                // server message.
                response.message?.let {
                    (owner.view as SettingsNotificationActivity?)?.let { activity -> activity.showToast(it) }
                }
            }
        }
    }

    override fun accept(o: Any) {
        when (index) {
            0 -> onResponse(o as AppResponse)
            1 -> owner.handleError(o as Throwable)
            2 -> onResponse(o as AppResponse)
            else -> owner.handleError(o as Throwable)
        }
    }
}
