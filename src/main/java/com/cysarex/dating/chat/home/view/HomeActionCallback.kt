/*
 * A no-argument callback whose kind picks the ad to show. Kind 0 shows the match interstitial at
 * once; any other kind posts the interstitial ad to the main thread after 200 ms.
 */
package com.cysarex.dating.chat.home.view

import android.os.Handler
import android.os.Looper

class HomeActionCallback(
    val activity: HomeActivity,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                activity.showMatchInterstitial()
            }
            else -> {
                // Posting through the main looper runs the ad call on the UI thread even when
                // invoke is called from another thread.
                val mainLooper: Looper = Looper.getMainLooper()

                Handler(
                    mainLooper
                ).postDelayed(
                    {
                        activity.showInterstitialAd()
                    },
                    200L
                )
            }

        }
    }
}
