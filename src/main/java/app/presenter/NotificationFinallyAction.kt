/*
 * Completion step for the notification requests: every index hides the loading indicator, and
 * index 0, the load, also tells the screen that the settings have loaded.
 */
package app.presenter

import com.cysarex.dating.chat.settings.view.SettingsNotificationActivity
import io.reactivex.rxjava3.functions.Action

class NotificationFinallyAction(
    @JvmField val owner: NotificationPresenter,
    @JvmField val index: Int
) : Action {

    override fun run() {
        when (index) {
            0 -> {
                (owner.view as SettingsNotificationActivity?)?.showLoading(false)
                (owner.view as SettingsNotificationActivity?)?.onNotificationsLoaded()
            }
            else -> (owner.view as SettingsNotificationActivity?)?.showLoading(false)
        }
    }
}
