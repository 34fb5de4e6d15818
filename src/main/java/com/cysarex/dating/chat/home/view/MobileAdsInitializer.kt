/*
 * Starts the Mobile Ads SDK with the home activity as context and a listener that logs the adapter
 * statuses when it finishes.
 */
package com.cysarex.dating.chat.home.view

import com.google.android.gms.ads.MobileAds

class MobileAdsInitializer(private val activity: HomeActivity) {
    fun initialize() {
        MobileAds.initialize(
            activity,
            MobileAdsInitListener(
                activity
            )
        )
    }
}
