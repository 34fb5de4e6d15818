package com.cysarex.dating.chat.common.location

import com.google.firebase.crashlytics.FirebaseCrashlytics

import android.content.Context

import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.cysarex.dating.chat.common.util.DateFormatter
import com.cysarex.dating.chat.home.view.HomeResultCallback
import app.dispatch.ResultDispatcher

class LocationAnotherOption {

    // region Variables & Constants
    /** Flag for operations where geolocation is recollected. */
    private var isForceSaveLocation: Boolean? = null
    // endregion

    fun setForceSaveLocation(isForceSaveLocation: Boolean) {
        // The flag persists on this instance for later calls until it is set again.
        this.isForceSaveLocation = isForceSaveLocation
    }

    /**
     * Fetches the current location, unless it was already saved today and saving is not forced.
     *
     * @param context App context.
     */
    fun fetchAndSaveLocation(context: Context, callback: HomeResultCallback) {
        val cache = LocationCacheLocal(context)
        val day = Integer.parseInt(DateFormatter.currentDate())
        // Skips fetching when the stored value equals today's date, unless forced. A null flag
        // counts as not forced.
        if (cache.getValueInt("logged_in_users_location_saved_today") == day &&
            (isForceSaveLocation == null || isForceSaveLocation!!.not())) {
            return
        }

        CurrentLocation()
        // handles the fetched location, or null when it could not be fetched
        val onLocation: (android.location.Location?) -> Unit = { location ->
            ResultDispatcher(this, context, callback, 0).invoke(location)
        }
        try {

            with( LocationServices.getFusedLocationProviderClient(context)) {
                // The token never cancels, so the request runs until the provider completes or
                // fails.
                getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY,
                    CurrentLocationCancellationToken()).addOnSuccessListener { location ->
                    onLocation(location)
                }.addOnFailureListener {
                    // The callback receives null both on failure and when the provider succeeds
                    // without a location.
                    onLocation(null)
                }
            }
        } catch (e: Exception) {
            // Synchronous errors, such as a SecurityException without location permission, are
            // reported and also end in a null callback.
            FirebaseCrashlytics.getInstance().recordException(e)
            onLocation(null)
        }
    }

}
