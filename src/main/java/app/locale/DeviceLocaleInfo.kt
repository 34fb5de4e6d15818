/*
 * Reads the device's default language and time-zone ID anew on every property access.
 */
package app.locale

import java.util.Locale
import java.util.TimeZone

class DeviceLocaleInfo : LocaleInfo {
    override val language: String
        get() = Locale.getDefault().language

    override val timeZoneId: String
        get() = TimeZone.getDefault().id
}
