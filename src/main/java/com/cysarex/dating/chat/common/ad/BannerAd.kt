package com.cysarex.dating.chat.common.ad

import android.app.Activity
import android.content.Context
import android.graphics.Insets
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.ironsource.mediationsdk.IronSource
import logging.AppLog

/**
 * Puts one anchored adaptive banner into adContainerView; onDestroy releases it.
 */
class BannerAd(private val activity: Activity, context: Context, private val adContainerView: FrameLayout, private val sizeW: Int = 320, private val sizeH: Int = 50){
    private var adView    : AdView? = null
    private val TAG = "BannerAd"
    private val adUnitIdTest = "ca-app-pub-3940256099942544/6300978111"
    /**
     * False until the first layout pass loads the ad, then true; onDestroy sets null so the layout
     * listener never loads again.
     */
    private var initialLayoutComplete : Boolean? = false
    private var baseCacheLocal              : AdCacheLocal? = AdCacheLocal(context.applicationContext)

    private fun adListener(){
        adView?.adListener = object: AdListener() {
            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                AppLog.logger.i(TAG, "onAdClicked")
            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                AppLog.logger.i(TAG, "onAdClosed")
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Code to be executed when an ad request fails.
                AppLog.logger.i(TAG, "onAdFailedToLoad: " + adError.message)
            }

            override fun onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
                AppLog.logger.i(TAG, "onAdImpression")
            }

            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                AppLog.logger.i(TAG, "onAdLoaded")
            }

            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                AppLog.logger.i(TAG, "onAdOpened")
            }
        }
    }

    /**
     * Throws when there is no cached user, so showAd throws too. After onDestroy the cache is null
     * and this always throws.
     */
    private fun userLevel(): Int {
        return baseCacheLocal?.getUser()?.userLevel ?: throw RuntimeException("userLevel not found")
    }

    fun onDestroy() {
        baseCacheLocal = null
        initialLayoutComplete = null

        // Destroy the AdView
        adView?.destroy()

        // Set the AdView reference to null
        adView = null
    }


    fun onPauseIronSource(activity: Activity){
        IronSource.onPause(activity)
    }

    fun onResumeIronSource(activity: Activity){
        IronSource.onResume(activity)
    }

    fun showAd(adUnitId: String) {
        // Users at level 3 or above get no banner and no ad request.
        if (userLevel() >= 3) {
            adContainerView.visibility = View.GONE
            return
        } else {
            adContainerView.visibility = View.VISIBLE
        }

        val outMetrics = DisplayMetrics()

        // On API 30+ the left and right system bar insets are taken off the window width; older
        // versions use the deprecated display metrics.
        val screenWidthPixels = if (Build.VERSION.SDK_INT >= 30) {
            val windowMetrics = activity.windowManager.currentWindowMetrics
            val insets: Insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars()
                )
            windowMetrics.bounds.width() - insets.left - insets.right
        } else {
            @Suppress("DEPRECATION")
            (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(outMetrics)
            outMetrics.widthPixels
        }

        var adWidthPixels = adContainerView.width.toFloat()

        // The container is 0 wide until it has been laid out, so the screen width stands in.
        if (adWidthPixels == 0f) {
            adWidthPixels = screenWidthPixels.toFloat()
        }

        // Adaptive sizes take dp, e.g. 1080 px at density 2.75 gives 392 dp.
        val adWidth = (adWidthPixels / activity.resources.displayMetrics.density).toInt()
        val size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)

        // Create a new ad view.
        val view = AdView(activity)
        adView = view
        adContainerView.addView(view)

        // Set the listener for when the ad view's layout is complete.
        adContainerView.viewTreeObserver.addOnGlobalLayoutListener {
            // The listener runs on every layout pass; only the first one sets the unit and size
            // and requests an ad.
            if (initialLayoutComplete == false) {
                initialLayoutComplete = true
                adView?.adUnitId = adUnitId
                AppLog.logger.i(TAG, "size: $size")
                adView?.setAdSize(size)

                // Create an ad request.
                val adRequest = AdRequest.Builder().build()

                // Start loading the ad in the background.
                adView?.loadAd(adRequest)

                adListener()
            }
        }
    }
}
