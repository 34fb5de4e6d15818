package app.di

import android.content.Context
import app.notification.NotificationRepository as BlurStore
import chat.common.mapper.UnsupportedSettingsCache
import notifications.NotificationRepository
import services.AppServices

/**
 * What the settings presenters reach: [localCache] keeps the confirmed settings on the device, and
 * [settingsRepository] is the settings requests' helper (user id, retries).
 */
class Services(private val context: Context) {

    fun localCache(): SettingsCacheLocal = SettingsCacheLocal(context)

    fun settingsRepository(): UnsupportedSettingsCache = UnsupportedSettingsCache(AppServices(context, 26))
}

/** The session store with the video blur setting. */
class SettingsCacheLocal(context: Context) : NotificationRepository(context), BlurStore {

    override fun updateStatus(status: Int) {
        put("logged_in_users_vblur_status", status)
    }
}
