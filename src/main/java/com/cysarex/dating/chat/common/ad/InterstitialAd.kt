/*
 * Wraps Google Mobile Ads interstitials with per-screen view counters, a user-level gate and a
 * short wait dialog before display. A public loadAd call picks one of two load paths, each of
 * which first bumps a counter in AdCacheLocal through validIsShow and decides from it whether to
 * fetch; a loaded ad is kept in interstitialAd with full-screen callbacks attached. Showing is
 * separate: show() opens the wait dialog and posts showNow on the main-thread handler one second
 * later, which dismisses the dialog and displays the stored ad. The isLoad flag is shared by both
 * paths and the ad callbacks to mark a load in flight or an ad ready, and onDestroy clears every
 * reference and pending post.
 */
package com.cysarex.dating.chat.common.ad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd as GmsInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.ironsource.mediationsdk.IronSource
import com.cysarex.dating.chat.common.view.dialog.DialogWaitAd
import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.AppLog

class InterstitialAd(
    private var activity: Activity? = null
) {

    /**
     * ALL through PICKER_VIEW each select their own counter key in validIsShow; WAIT and NO_WAIT
     * have no counter and yield 0 there.
     */
    enum class InterstitialAdEnum {
        ALL,
        NEARBY,
        LIKE,
        MESSAGE,
        MESSAGE_OPEN,
        MESSAGE_READ,
        PROFILE,
        NEARBY_CARD,
        PICKER_VIEW,
        WAIT,
        NO_WAIT
    }

    companion object {
        /**
         * Runs from the delayed runnable posted by show(). It dismisses the wait dialog first, so
         * the dialog closes even when no ad is ready; a missing ad or activity, or an exception
         * while showing, clears isLoad so a later wait-path load can start again.
         */
        private fun showNow(ad: InterstitialAd) {
            try {
                val current = ad.activity
                if (current == null || current.isFinishing) return

                ad.dialogWaitAd?.dismissDialog()

                val temp = ad.interstitialAd
                if (temp == null) {
                    ad.isLoad = false
                    return
                }
                val lc = ad.activity
                if (lc == null) {
                    ad.isLoad = false
                    return
                }
                temp.show(lc)
            } catch (e: Exception) {
                AppLog.logger.i(ad.TAG, "error: ${e.message}")
                ad.isLoad = false
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        // Counts views per type; returns the new count, starting again at 1 once the quantity is reached
        private fun validIsShowType(ad: InterstitialAd, integer: Int?, type: String): Int {
            // Example with integer 3 and nothing stored: calls return 1, 2, 3, then 1 again,
            // because a stored 3 is at or above the limit and resets to 1. When baseCacheLocal is
            // null, every call returns 1 and nothing is stored.
            val getValueInt = ad.baseCacheLocal?.getValueInt(type)
            return if (getValueInt != null) {
                if (getValueInt >= integer!!) {
                    ad.baseCacheLocal?.put(type, 1)
                    1
                } else {
                    ad.baseCacheLocal?.put(type, getValueInt + 1)
                    getValueInt + 1
                }
            } else {
                ad.baseCacheLocal?.put(type, 1)
                1
            }
        }
    }

    private val TAG = InterstitialAd::class.java.simpleName
    private val adUnitIdTest = "ca-app-pub-3940256099942544/1033173712"

    private var interstitialAd: GmsInterstitialAd? = null
    /**
     * Null only after onDestroy; every check compares with true, so null behaves like false.
     */
    private var isLoad: Boolean? = false
    /**
     * Main looper, so the posted showNow touches the activity and dialog on the UI thread.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())

    /**
     * Both helpers exist only when an activity was passed at construction; otherwise the ?. calls
     * on them do nothing.
     */
    private var baseCacheLocal: AdCacheLocal? = activity?.run { AdCacheLocal(applicationContext) }
    private var dialogWaitAd: DialogWaitAd? = activity?.run { DialogWaitAd(this) }

    private fun destroyHandler() {
        // Drops any pending showNow runnable so it cannot fire after teardown; with handler set to
        // null, later show() calls post nothing.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    private fun setupLoadAd(
        adUnitId: String,
        iae: InterstitialAdEnum? = null,
        integer: Int? = 0,
        show: () -> Unit
    ) {
        // Users at level 3 or above get no ad, and returning here also leaves their counters
        // untouched.
        if (userLevel() >= 3) return

        // With integer 3 the counter cycles 1, 2, 3, so the load below happens on every third call
        // for that type; a null iae or WAIT/NO_WAIT gives 0, so only integer 0 lets a load
        // through.
        var quantity = validIsShow(iae, integer)

        // integer = 0 loads without a quantity check
        if (integer == 0 || quantity >= integer!!) {
            if (activity == null) {
                return
            }

            val adRequest = AdRequest.Builder().build()
            // The callbacks run later, when the request completes; failure clears both the ad and
            // the flag.
            GmsInterstitialAd.load(activity!!, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    AppLog.logger.i(TAG, "onAdFailedToLoad: $adError")
                    interstitialAd = null
                    isLoad = false
                }

                override fun onAdLoaded(interstitial: GmsInterstitialAd) {
                    AppLog.logger.i(TAG, "Ad was loaded.")
                    interstitialAd = interstitial
                    isLoad = true
                    // showInterstitial only attaches the full-screen callbacks and does not
                    // display the ad; the caller's lambda runs right after it.
                    showInterstitial()
                    show()
                }
            })
        }
    }

    private fun setupLoadAdWait(
        adUnitId: String,
        iae: InterstitialAdEnum? = null,
        integer: Int? = 0,
        a: () -> Unit
    ) {
        if (userLevel() >= 3) return

        // The test here is the reverse of setupLoadAd. When the count reaches integer, nothing new
        // is loaded; the callback runs only if an ad has already loaded.
        var quantity = validIsShow(iae, integer)

        // integer = 0 loads without a quantity check
        if (integer != 0 && quantity >= integer!!) {
            // Worked case with integer 3: call 1 starts a load, call 2 finds isLoad true and
            // returns, call 3 reaches this branch and runs a only if that load succeeded; call 4
            // resets the count to 1 and, if isLoad has been reset by then, preloads again.
            if (isLoad == true && interstitialAd != null) {
                a?.invoke()
            }
            return
        }

        if (isLoad == true) return
        // Set before the request so repeated calls while it is in flight stop at the check above.
        isLoad = true
        if (activity == null) {
            return
        }

        val adRequest = AdRequest.Builder().build()
        GmsInterstitialAd.load(activity!!, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                AppLog.logger.i(TAG, "onAdFailedToLoad: $adError")
                interstitialAd = null
                isLoad = false
            }

            override fun onAdLoaded(interstitial: GmsInterstitialAd) {
                AppLog.logger.i(TAG, "Ad was loaded.")
                interstitialAd = interstitial
                isLoad = true
                // Unlike setupLoadAd, no callback runs on load; a is invoked only from the
                // quantity branch on a later call.
                showInterstitial()
            }
        })
    }

    private fun showInterstitial() {
        if (interstitialAd != null) {
            // Dismissal and show failure drop the ad so a new load is needed; click, impression
            // and showed only reset isLoad and keep the reference until dismissal.
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    AppLog.logger.i(TAG, "onAdClicked.")
                    isLoad = false
                }

                override fun onAdDismissedFullScreenContent() {
                    AppLog.logger.i(TAG, "onAdDismissedFullScreenContent.")
                    interstitialAd = null
                    isLoad = false
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    AppLog.logger.i(TAG, "Ad failed to show.")
                    interstitialAd = null
                    isLoad = false
                }

                override fun onAdImpression() {
                    AppLog.logger.i(TAG, "onAdImpression.")
                    isLoad = false
                }

                override fun onAdShowedFullScreenContent() {
                    AppLog.logger.i(TAG, "Ad showed fullscreen content.")
                    isLoad = false
                }
            }
        } else {
            AppLog.logger.i(TAG, "Ad wasn't loaded.")
            isLoad = false
        }

    }

    /**
     * This throws when there is no cached user. The cache is created only if an activity was given
     * to the constructor, so without one, every public entry point except loadAd's logging throws.
     */
    private fun userLevel(): Int {
        return baseCacheLocal?.user?.userLevel ?: throw RuntimeException("userLevel not found")
    }

    private fun validIsShow(iae: InterstitialAdEnum?, integer: Int?): Int {
        // Each listed type has its own persistent counter key; any other value, including null,
        // logs and returns 0 without touching the cache.
        return when (iae) {
            InterstitialAdEnum.ALL -> validIsShowType(this, integer, "logged_in_users_ad_all")
            InterstitialAdEnum.NEARBY -> validIsShowType(this, integer, "logged_in_users_ad_nearby")
            InterstitialAdEnum.LIKE -> validIsShowType(this, integer, "logged_in_users_ad_like")
            InterstitialAdEnum.MESSAGE -> validIsShowType(this, integer, "logged_in_users_ad_message")
            InterstitialAdEnum.MESSAGE_OPEN -> validIsShowType(this, integer, "logged_in_users_ad_message_open")
            InterstitialAdEnum.MESSAGE_READ -> validIsShowType(this, integer, "logged_in_users_ad_message_read")
            InterstitialAdEnum.PROFILE -> validIsShowType(this, integer, "logged_in_users_ad_profile")
            InterstitialAdEnum.NEARBY_CARD -> validIsShowType(this, integer, "logged_in_users_ad_nearby_card")
            InterstitialAdEnum.PICKER_VIEW -> validIsShowType(this, integer, "logged_in_users_ad_picker_view")
            else -> {
                AppLog.logger.i(TAG, "Not found typeView")
                0
            }
        }
    }

    // PUBLIC
    fun onPauseIronSource(activity: Activity) {
        // These forward activity lifecycle to IronSource and leave the Google Mobile Ads state
        // here untouched.
        IronSource.onPause(activity)
    }

    fun onResumeIronSource(activity: Activity) {
        IronSource.onResume(activity)
    }

    fun loadAd(
        typeView: InterstitialAdEnum? = null,
        adUnitId: String,
        iae: InterstitialAdEnum? = null,
        integer: Int? = 0,
        show: () -> Unit
    ) {
        AppLog.logger.i(TAG, "quantity: $integer")
        // Only WAIT chooses the preload path; a null typeView or any other value, NO_WAIT
        // included, loads through setupLoadAd.
        if (typeView == InterstitialAdEnum.WAIT) {
            setupLoadAdWait(adUnitId, iae, integer, a = show)
        } else {
            setupLoadAd(adUnitId, iae, integer, show)
        }
    }

    fun loadAd(adUnitId: String, iae: InterstitialAdEnum? = null, integer: Int? = 0) {
        AppLog.logger.i(TAG, "quantity b: $integer")
        // Empty callback: the ad is fetched and its callbacks attached, but displaying it needs a
        // separate show() call.
        setupLoadAd(adUnitId, iae, integer) {}
    }

    fun loadAd(adUnitId: String) {
        // A null type yields count 0 and integer 0 skips the limit, so this loads on every call,
        // logging the unknown type each time.
        setupLoadAd(adUnitId, null, 0) {}
    }

    /**
     * Returns level2Value only for user level 2; every other level gets defaultValue.
     */
    fun quantityGenre(defaultValue: Int, level2Value: Int): Int {
        return when (userLevel()) {
            2 -> level2Value

            else -> defaultValue
        }
    }

    fun show() {
        if (userLevel() >= 3) return
        if (activity?.isFinishing == true) return

        // Each call posts its own runnable, even when the dialog is already up, so showNow can run
        // once per call for back-to-back calls.
        var timeout = Runnable { showNow(this) }

        handler?.postDelayed(timeout, 1000)
        if (dialogWaitAd?.isDialogShowing() == true) return

        // If the user cancels the dialog, the pending runnable still fires after one second and
        // shows the ad.
        dialogWaitAd?.makeCancelable()
        dialogWaitAd?.showDialog()
    }

    fun onDestroy() {
        // Dismissed while the activity reference is still set, before the other fields are
        // cleared.
        dialogWaitAd?.dismissDialog()
        dialogWaitAd = null

        interstitialAd = null

        baseCacheLocal = null
        activity = null
        isLoad = null

        destroyHandler()
    }
}
