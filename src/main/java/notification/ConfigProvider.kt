package notification

import app.common.LocalStorage
import app.remote2.ProfileFetcher

/**
 * The session store as the profile screens and the push worker reach it: [profileCache] (the push
 * worker's [pushNotificationCacheLocal]) for the stored user, [profileFetcher] for the profile
 * requests made on its behalf.
 */
class ConfigProvider(val profileCache: LocalStorage, @Suppress("UNUSED_PARAMETER") site: Int) {

    val pushNotificationCacheLocal: LocalStorage get() = profileCache

    fun profileFetcher(): ProfileFetcher = ProfileFetcher(profileCache)
}
