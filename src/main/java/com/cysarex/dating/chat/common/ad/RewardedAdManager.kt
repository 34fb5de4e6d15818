package com.cysarex.dating.chat.common.ad

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import logging.AppLog

/**
 * Loads one rewarded ad of [adUnitId] for [userId] each time it is asked to show one: the reward
 * goes to onReward, the closed ad to onDismissed, and an ad that could not load or show to onFailed.
 */
class RewardedAdManager(private val context: Context, private val adUnitId: String, private val userId: String?) {

    private val TAG = RewardedAdManager::class.java.simpleName

    fun showAd(activity: Activity, onReward: (RewardItem) -> Unit, onDismissed: () -> Unit, onFailed: () -> Unit) {
        RewardedAd.load(context, adUnitId, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                // The screen may have closed while the ad was loading.
                if (activity.isFinishing || activity.isDestroyed) return
                ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() = onDismissed()
                    override fun onAdFailedToShowFullScreenContent(error: AdError) {
                        AppLog.logger.i(TAG, "rewarded ad not shown: ${error.message}")
                        onFailed()
                    }
                })
                AppLog.logger.i(TAG, "rewarded ad for user $userId")
                ad.show(activity) { rewardItem -> onReward(rewardItem) }
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                AppLog.logger.i(TAG, "rewarded ad not loaded: ${error.message}")
                onFailed()
            }
        })
    }
}
