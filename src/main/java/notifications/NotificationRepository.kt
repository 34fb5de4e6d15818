package notifications

import android.content.Context
import app.common.SessionStorage

/**
 * The session store as the notification settings and the push token are saved into it once the
 * server has confirmed them (ResponseDispatcher 20 and 21); putNotification is the store's own.
 */
open class NotificationRepository(context: Context) : SessionStorage(context) {

    /** The device's push token, the one the request headers send (device-token-fcm). */
    fun saveToken(token: String) {
        putTokenFcm(token)
    }
}
