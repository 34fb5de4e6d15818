package notification

import app.common.LocalStorage
import app.remote2.ProfileFetcher

/**
 * The session store as the profile screens and the push worker reach it: [profileCache] for the
 * stored user, [profileFetcher] for the profile requests made on its behalf.
 */
class ConfigProvider(val profileCache: LocalStorage, @Suppress("UNUSED_PARAMETER") site: Int) {

    fun profileFetcher(): ProfileFetcher = ProfileFetcher(profileCache)
}
