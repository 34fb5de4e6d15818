package di

import android.content.Context
import chat.common.mapper.UnsupportedSettingsCache
import services.AppServices

/** Gives the password screen the settings requests' helper its change-password request goes through. */
class RepositoryProvider(private val context: Context) {

    fun passwordRepository(): UnsupportedSettingsCache = UnsupportedSettingsCache(AppServices(context, 27))
}
