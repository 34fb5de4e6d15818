package com.cysarex.dating.chat.common.location

import com.google.firebase.crashlytics.FirebaseCrashlytics

import android.content.Context
import android.location.Geocoder

import com.cysarex.dating.chat.common.model.Location

import logging.AppLog

import java.io.IOException
import java.util.Locale

class GeocoderCustom {

    /** Current Location Tag. */
    private val TAG = "GeocoderCustom"

    /**
     * Reverse geocode the user's location.
     * <p>
     * Returns null if latitude or longitude are 0.0, if no address is found or if geocoding fails.
     *
     * @param location User's current location.
     * @param context App context.
     *
     * @return Location built from the first reverse geocoded address.
     */
    fun reverseGeocode(location: android.location.Location, context: Context?): com.cysarex.dating.chat.common.model.Location? {
        var geocoder: Geocoder
        try {
            // return no location
            if (location.latitude == 0.0) return null
            if (location.longitude == 0.0) return null
            // fetch a single address for the location
            geocoder = Geocoder(context, Locale.getDefault())
            // Runs synchronously and may block on network I/O; a null result and an empty list
            // both end in null.
            val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                ?: return null

            AppLog.logger.info(TAG, "addresses: $addresses")

            return if (addresses.size < 1) {
                null
            } else {
                // Locality falls back to subAdminArea; any remaining field may still be null.
                com.cysarex.dating.chat.common.model.Location(
                    addresses.firstOrNull()?.locality
                        ?: addresses.firstOrNull()?.subAdminArea,
                    addresses.firstOrNull()?.adminArea,
                    country = addresses.firstOrNull()?.countryName,
                    country_code = addresses.firstOrNull()?.countryCode,
                    latitude = location.latitude,
                    longitude = location.longitude
                )
            }
        } catch (e : IOException) {
            // report the exception
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
        // Reached only after an IOException, which is reported and then handled like a missing
        // address. Other exceptions, such as out-of-range coordinates, propagate.
        return null
    }

}
