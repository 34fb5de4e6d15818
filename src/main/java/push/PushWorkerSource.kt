package push

import notification.ConfigProvider

/** Where the daily push worker reads the session ([localSource]'s pushNotificationCacheLocal). */
class PushWorkerSource(val localSource: ConfigProvider) {
    val TAG: String = PushWorkerSource::class.java.simpleName
}
