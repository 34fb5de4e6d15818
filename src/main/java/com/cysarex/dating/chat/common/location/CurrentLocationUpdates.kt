package com.cysarex.dating.chat.common.location

import android.content.Context

import com.google.android.gms.location.LocationCallback

/**
 * Callback for location updates.
 *
 * @param context Context of location callback.
 * @param timeInterval Interval of location updates.
 * @param minimalDistance Minimal distance between location updates.
 */
class CurrentLocationUpdates(
    private val context: Context,
    private var timeInterval: Long,
    private var minimalDistance: Float
) : LocationCallback() {



}
