package app.push

import app.base.ResponseErrorHandler
import app.common.LocalStorage

/**
 * Passes mode 2 to ResponseErrorHandler. The tag is the simple class name.
 */
class PushNotificationRepository(val pushNotificationCacheLocal: LocalStorage) :
    ResponseErrorHandler(2) {
    val tag: String = PushNotificationRepository::class.java.simpleName
}
