/*
 * Hosts the signed-in home screen: a bottom navigation bar switches between the match,
 * interaction, message and profile fragments, and the same activity also runs badges, ads, the
 * rating prompt, paid offers and runtime permissions. onCreate builds a HomePresenter, and the
 * rest of the activity casts back to HomePresenter to reach its use cases, repositories and
 * disposables, wiring Retrofit requests whose results return to the presenter through numbered
 * consumers. Badge counts live on the presenter's notificationNumber, are saved after every
 * change, and are bumped by local broadcasts that arrive between onStart and onStop. Paid offers
 * go from a billing connection, through a product query delayed on a shared main-thread handler,
 * to a dialog, and purchase reports come back through onPayment to sendPayment.
 * AppState.homeActive follows visibility for the rating prompt, and onDestroy releases timers,
 * dialogs, billing, ads and permission checkers before calling super.
 */
package com.cysarex.dating.chat.home.view

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.common.AppResponse
import app.common.LocalStorage
import app.common.ScreenTrackingActivity
import app.common.SessionStorage
import cachedata.CacheRepository
import coinoffer.StoreCoinOfferMapper
import coinoffer.StoreCoinOfferRemoteDataSource
import com.android.billingclient.api.ProductDetails
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.session.SessionContext
import app.store.ApiRepository
import com.android.billingclient.api.BillingClient
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.ad.BannerAd
import com.cysarex.dating.chat.common.ad.GoogleMobileAdsConsentManager
import com.cysarex.dating.chat.common.ad.InterstitialAd
import com.cysarex.dating.chat.common.enum_.ActivityType
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.enum_.ValuationType
import com.cysarex.dating.chat.common.location.LocationAnotherOption
import com.cysarex.dating.chat.common.location.LocationCacheLocal
import com.cysarex.dating.chat.common.model.Payment
import com.cysarex.dating.chat.common.model.StoreCoinOffer
import com.cysarex.dating.chat.common.model.StoreVipOffer
import com.cysarex.dating.chat.common.rxjava.RxBus
import com.cysarex.dating.chat.common.util.DateFormatter
import com.cysarex.dating.chat.common.view.dialog.DialogConnection
import com.cysarex.dating.chat.common.view.dialog.DialogPaymentOfferCoin
import com.cysarex.dating.chat.common.view.dialog.DialogPaymentOfferVip
import com.cysarex.dating.chat.common.view.dialog.DialogPermissionLocation
import com.cysarex.dating.chat.common.view.dialog.DialogPermissionNotification
import com.cysarex.dating.chat.common.view.dialog.DialogValuation
import com.cysarex.dating.chat.common.view.dialog.DialogValuationStarRating
import com.cysarex.dating.chat.common.view.dialog.DialogValuationStarRatingComment
import com.cysarex.dating.chat.home.view.contract.HomeAttachListener
import com.cysarex.dating.chat.interaction.view.InteractionFragment
import com.cysarex.dating.chat.main.view.MainActivity
import com.cysarex.dating.chat.match.view.MatchFragment
import com.cysarex.dating.chat.message.view.MessageFragment
import com.cysarex.dating.chat.profile.profile.view.ProfileFragment
import com.cysarex.dating.chat.store.coin.view.GooglePayment
import com.cysarex.dating.chat.store.coin.view.GooglePaymentListener
import com.cysarex.dating.chat.store.vip.view.GooglePaymentVip
import com.cysarex.dating.chat.store.vip.view.GooglePaymentVipListener
import com.cysarex.dating.chat.video.start.view.contract.VideoAttachListener
import contract.HomePresenterContract
import contract.HomeViewContract
import data.AppRepository
import databinding.ActivityHomeBinding
import domain.UseCase
import home.DataSourceProvider
import app.ui.dialog.applyStatusBarTheme
import app.ui.dialog.hideKeyboard
import app.ui.dialog.showFragment
import app.ui.dialog.signOutOfGoogle
import home.EmptyConsumer
import home.HomePresenter
import home.HomePresenterConsumer
import homedomain.HomeUseCase
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import local.HomeLocalDataSource
import logging.AppLog
import app.network.ApiService
import app.network.HttpClientHolder
import app.permission.NotificationPermissionChecker
import permission.AppCacheLocal
import permission.DialogCallback
import permission.LocationPermissionChecker
import remote.HomeRemoteDataSource
import remote.HomeRemoteMapper
import repository.HomeRepository
import saving.LocalSaveConsumer
import state.AppState
import storecache.StoreCacheLocal
import subscribe.LocalSubscribeAction
import vipoffer.StoreVipOfferMapper
import vipoffer.StoreVipOfferRemoteDataSource
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

class HomeActivity : ScreenTrackingActivity(), NavigationBarView.OnItemSelectedListener, HomeViewContract,
    GooglePaymentListener, GooglePaymentVipListener {
    internal val TAG = "HomeActivity"
    lateinit var presenter: HomePresenterContract
    /**
     * Holds the id of the nav item that currently shows its highlighted icon, paired with the
     * default icon to put back when another item is chosen; setNavIcon fills it in and
     * onNavigationItemSelected reads it.
     */
    private var currentIdIcon: Pair<Int, Int>? = null
    internal var toast: Toast? = null
    private var checksIfUserIsLoggedInRtm: TimerTask? = null
    private var checksIfUserIsLoggedInRtmTimer: Timer? = null
    /**
     * Registered in onCreate, which is still before the activity is started as the result API
     * requires. The rating flow launches the store listing through it, and its result callback
     * does nothing.
     */
    private lateinit var startForResult: ActivityResultLauncher<Intent>
    private var bannerAd: BannerAd? = null
    private var interstitialAd: InterstitialAd? = null
    private var interstitialAdMatchFragment: InterstitialAd? = null
    private var interstitialAdGlobal: InterstitialAd? = null
    /**
     * Starts false, and onRestart refreshes coins only when this is exactly true; onDestroy sets
     * it to null.
     */
    private var menuVideo: Boolean? = false
    internal var lastBackPressTime: Long? = 0L
    private var timerCountDownTimerValuationFadeInt: CountDownTimer? = null
    internal var timerCountDownTimerValuationFadeOut: CountDownTimer? = null
    internal var dialogValuation: DialogValuation? = null
    private var dialogValuationStarRating: DialogValuationStarRating? = null
    private var dialogValuationStarRatingComment: DialogValuationStarRatingComment? = null
    private var dialogPaymentOfferCoin: DialogPaymentOfferCoin? = null
    private var dialogPaymentOfferVip: DialogPaymentOfferVip? = null
    /**
     * One handler shared by the coin and VIP offer flows. It is created lazily on the main looper,
     * and removeCallbacksAndMessages(null) on it drops every pending post, so tearing down either
     * offer also cancels a product query still queued for the other.
     */
    private var handlerDialogPaymentOffer: Handler? = null
    /**
     * getAndSet(true) lets only the first of the two consent paths in onCreate call
     * initializeMobileAds; the later caller sees true and skips.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)
    private var firebaseAnalytics: FirebaseAnalytics? = null
    internal var binding: ActivityHomeBinding? = null
    /**
     * Id of the last selected nav item, saved in onSaveInstanceState. The value 0 means no item:
     * onCreate skips restoring it, and a missing key also reads back as 0.
     */
    private var selectedNavItem: Int? = 0
    /**
     * Tells onCreate whether this is a first launch (false or null, so the match tab is picked) or
     * a recreation (true, so the saved item is restored).
     */
    private var viewCreated: Boolean? = false
    /**
     * The match and profile fragments are created once in onCreate and reused on every selection,
     * while the interaction and message tabs get new fragment instances each time.
     */
    private var matchFragment: MatchFragment? = null
    private var profileFragment: Fragment? = null
    private var currentFragment: Fragment? = null
    /**
     * Name of the tab on screen. onNavigationItemSelected compares it so that choosing the tab
     * already shown does nothing and returns false.
     */
    internal var currentName: String? = null
    private var permissionLocation: LocationPermissionChecker? = null
    private var locationAnotherOption: LocationAnotherOption? = null
    private var permissionNotification: NotificationPermissionChecker? = null
    private var homeAttachListener: HomeAttachListener? = null
    private var videoAttachListener: VideoAttachListener? = null

    /**
     * Returns null when no checker exists, which is before onCreate creates it and after onDestroy
     * clears it.
     */
    fun checkLocationPermission(): Boolean? {
        return permissionLocation?.hasPermission()
    }

    fun checkNotificationPermission(): Boolean? {
        // Below API 33 there is no runtime notification permission, so true is returned; from 33
        // on the result is null if the checker has not been created.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) permissionNotification?.hasPermission() else true
    }

    override fun showConnectionDialog(connectionType: ConnectionType, id: Int?) {
        DialogConnection.show(this, connectionType, id, DialogCallback(5, connectionType, this))
    }

    override fun onPayment(payment: Payment?, callback: ((Boolean) -> Unit)?) {
        AppLog.logger.i(TAG, "payment: $payment")
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise, so sendPayment always starts on the main thread.
        runOnUiThread { sendPayment(payment, callback) }
    }

    /**
     * Product-detail reports take exactly the same server path as purchase reports.
     */
    override fun onPaymentDetails(payment: Payment?, callback: ((Boolean) -> Unit)?) = onPayment(payment, callback)

    /**
     * Reports a purchase to the server. Once it answers, the purchase is consumed (callback true)
     * or kept (false), and the coin or VIP offer that led to it is closed.
     */
    private fun sendPayment(payment: Payment?, callback: ((Boolean) -> Unit)?) {
        // The activity needs HomePresenter's cache and disposables, which the contract type does
        // not expose, so a presenter of any other type would throw ClassCastException here.
        val homePresenter = presenter as HomePresenter
        val session = SessionContext(homePresenter.homeUseCase.repository.homeCacheLocal, 0)
        val disposable = ApiRepository(session).reportPayment(payment)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val accepted = (response as AppResponse).success == true
                // Wraps the nullable callback into a non-null function so both result handlers can
                // call it directly; a null callback turns the call into a no-op.
                val done: (Boolean) -> Unit = { success -> callback?.invoke(success) }
                // Only subscription products go to the VIP handler. Any other type, including a
                // null payment, goes to the coin handler, which also refreshes coins.
                if (payment?.paymentType == BillingClient.ProductType.SUBS) {
                    onVipPaymentResult(done, accepted)
                } else {
                    onCoinPaymentResult(done, accepted)
                }
            }, { error -> homePresenter.handleError(error) })
        // Kept with the presenter's other request disposables rather than held by the activity.
        homePresenter.disposables.add(disposable)
    }

    /**
     * Billing status messages from both the VIP and coin flows are only logged; neither changes
     * any state.
     */
    override fun onMessage(messageType: GooglePaymentVip.MessageType) {
        AppLog.logger.i(TAG, "messageType vip: $messageType")
    }

    override fun onMessage(messageType: GooglePayment.MessageType) {
        AppLog.logger.i(TAG, "messageType: $messageType")
    }

    fun initializeDisplay() {
        AppLog.logger.i(TAG, "displayInitialize")
        // The current date string must parse as an int. If it does not, the error goes to
        // Crashlytics and the screen still goes on to load below.
        try {
            presenter.checkValuation(Integer.parseInt(DateFormatter.currentDate()))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        val homePresenter = presenter as HomePresenter
        val homeUseCase = homePresenter.homeUseCase
        val remoteDataSource = HomeRemoteDataSource((homeUseCase.repository as HomeRepository).homeCacheLocal)
        val localDataSource = HomeLocalDataSource((homeUseCase.repository as HomeRepository).homeCacheLocal)
        val map = HashMap<String, Any?>()
        map["user_id"] = remoteDataSource.cacheLocal.getUserId()
        // A missing Retrofit instance throws here, so HttpClientHolder must be set before this
        // activity is created; onCreate calls this method directly.
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        // Each emitted response passes through mapper 0, an error is swapped for mapper 1's
        // stream, and resubscription is controlled by mapper 2, all reading the same remote data
        // source.
        val homeObservable = retrofit.create(ApiService::class.java).getHome(map)
            .flatMap(HomeRemoteMapper(remoteDataSource, 0))
            .onErrorResumeNext(HomeRemoteMapper(remoteDataSource, 1))
            .retryWhen(HomeRemoteMapper(remoteDataSource, 2))
        // doOnNext saves each home result locally before the presenter's consumer receives it, so
        // the local copy is already written when the presenter reacts.
        val savedObservable = homeObservable.doOnNext(LocalSaveConsumer(localDataSource, 2))
        val io = Schedulers.io()
        // The request runs on the IO scheduler and the result and error consumers run on the main
        // thread, where they may touch views.
        val homeDisposable = savedObservable.subscribeOn(io).observeOn(AndroidSchedulers.mainThread())
            .subscribe(HomePresenterConsumer(homePresenter, 4), HomePresenterConsumer(homePresenter, 5))
        homePresenter.disposables.add(homeDisposable)
        val cachePresenter = presenter as HomePresenter
        // The app cache load runs in parallel with the home request; the two share no ordering,
        // and each reports to its own pair of presenter consumers.
        val cacheDisposable = cachePresenter.cacheUseCase.loadAppCache().subscribeOn(io)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HomePresenterConsumer(cachePresenter, 2), HomePresenterConsumer(cachePresenter, 3))
        cachePresenter.disposables.add(cacheDisposable)
        // The VIP offer request also starts on every initializeDisplay call, which means on every
        // onCreate.
        loadStoreVipOffer()
    }

    private fun showMatchInterstitial() {
        interstitialAdMatchFragment?.show()
    }

    /**
     * The ad-loaded callback can arrive after the user has left, so the ad is shown only while the
     * activity is neither finishing nor destroyed.
     */
    private fun showInterstitial() {
        if (!isFinishing && !isDestroyed) {
            interstitialAd?.show()
        }
    }

    /**
     * Adds one to the message count, writes the whole notificationNumber object to the home cache,
     * then shows the message badge. If notificationNumber is null nothing is stored, but the badge
     * is still made visible.
     */
    private fun incrementMessageBadge() {
        val messageBadge = presenter.getNotificationNumberMessage() + 1
        val homePresenter = presenter as HomePresenter
        homePresenter.notificationNumber?.notificationNumberMessage = messageBadge
        val notificationNumber = homePresenter.notificationNumber
        val homeCacheLocal = (homePresenter.homeUseCase.repository as HomeRepository).homeCacheLocal
        if (notificationNumber != null) {
            homeCacheLocal.putNotificationNumber(notificationNumber)
        }
        binding?.homeBottomNav?.let { getOrCreateBadge(R.id.menu_bottom_message, it)?.visibility = View.VISIBLE }
    }

    /**
     * Subtracts count and clamps any negative result to 0: a count of 2 decreased by 3 gives -1,
     * which is stored as 0. The badge is hidden only once the presenter reports 0 or less.
     */
    fun decrementMessageBadge(count: Int) {
        var messageBadge = presenter.getNotificationNumberMessage() - count
        if (messageBadge <= -1) {
            messageBadge = 0
        }
        val homePresenter = presenter as HomePresenter
        homePresenter.notificationNumber?.notificationNumberMessage = messageBadge
        val notificationNumber = homePresenter.notificationNumber
        val homeCacheLocal = (homePresenter.homeUseCase.repository as HomeRepository).homeCacheLocal
        if (notificationNumber != null) {
            homeCacheLocal.putNotificationNumber(notificationNumber)
        }
        if (presenter.getNotificationNumberMessage() <= 0) {
            binding?.homeBottomNav?.let { hideBadge(it, R.id.menu_bottom_message) }
        }
    }

    /**
     * Likes and visits share the interaction badge, so incrementing either count shows that same
     * badge.
     */
    private fun incrementLikeBadge() {
        val likeBadge = presenter.getNotificationNumberLike() + 1
        val homePresenter = presenter as HomePresenter
        homePresenter.notificationNumber?.notificationNumberLike = likeBadge
        val notificationNumber = homePresenter.notificationNumber
        val homeCacheLocal = (homePresenter.homeUseCase.repository as HomeRepository).homeCacheLocal
        if (notificationNumber != null) {
            homeCacheLocal.putNotificationNumber(notificationNumber)
        }
        binding?.homeBottomNav?.let { getOrCreateBadge(R.id.menu_bottom_interaction, it)?.visibility = View.VISIBLE }
    }

    /**
     * Sets the like count to 0 and saves it, but hides the shared interaction badge only when the
     * visit count is also 0 or less. With likes reset and 2 visits pending, the badge stays
     * visible.
     */
    fun resetLikeBadge() {
        val homePresenter = presenter as HomePresenter
        homePresenter.notificationNumber?.notificationNumberLike = 0
        val notificationNumber = homePresenter.notificationNumber
        val homeCacheLocal = (homePresenter.homeUseCase.repository as HomeRepository).homeCacheLocal
        if (notificationNumber != null) {
            homeCacheLocal.putNotificationNumber(notificationNumber)
        }
        if (presenter.getNotificationNumberVisit() <= 0 && presenter.getNotificationNumberLike() <= 0) {
            binding?.homeBottomNav?.let { hideBadge(it, R.id.menu_bottom_interaction) }
        }
    }

    /**
     * Only toggles the interaction badge's visibility; no stored count changes.
     */
    fun setLikeBadgeVisible(isTrue: Boolean) {
        if (isTrue) {
            binding?.homeBottomNav?.let { getOrCreateBadge(R.id.menu_bottom_interaction, it)?.visibility = View.VISIBLE }
        } else {
            binding?.homeBottomNav?.let { hideBadge(it, R.id.menu_bottom_interaction) }
        }
    }

    private fun incrementVisitBadge() {
        val visitBadge = presenter.getNotificationNumberVisit() + 1
        val homePresenter = presenter as HomePresenter
        homePresenter.notificationNumber?.notificationNumberVisit = visitBadge
        val notificationNumber = homePresenter.notificationNumber
        val homeCacheLocal = (homePresenter.homeUseCase.repository as HomeRepository).homeCacheLocal
        if (notificationNumber != null) {
            homeCacheLocal.putNotificationNumber(notificationNumber)
        }
        binding?.homeBottomNav?.let { getOrCreateBadge(R.id.menu_bottom_interaction, it)?.visibility = View.VISIBLE }
    }

    /**
     * Mirrors resetLikeBadge with the roles swapped: the visit count is cleared, and the badge
     * hides only if no likes remain either.
     */
    fun resetVisitBadge() {
        val homePresenter = presenter as HomePresenter
        homePresenter.notificationNumber?.notificationNumberVisit = 0
        val notificationNumber = homePresenter.notificationNumber
        val homeCacheLocal = (homePresenter.homeUseCase.repository as HomeRepository).homeCacheLocal
        if (notificationNumber != null) {
            homeCacheLocal.putNotificationNumber(notificationNumber)
        }
        if (presenter.getNotificationNumberVisit() <= 0 && presenter.getNotificationNumberLike() <= 0) {
            binding?.homeBottomNav?.let { hideBadge(it, R.id.menu_bottom_interaction) }
        }
    }

    /**
     * Only toggles the message badge's visibility; the stored message count is left as it is.
     */
    fun setMessageBadgeVisible(isTrue: Boolean) {
        if (isTrue) {
            binding?.homeBottomNav?.let { getOrCreateBadge(R.id.menu_bottom_message, it)?.visibility = View.VISIBLE }
        } else {
            binding?.homeBottomNav?.let { hideBadge(it, R.id.menu_bottom_message) }
        }
    }

    // Returns the badge view of a bottom navigation item, inflating it on first use
    private fun getOrCreateBadge(id: Int, view: View): TextView? {
        val group: ViewGroup? = view.findViewById(id)
        var badge: TextView?
        if (group != null) {
            badge = group.findViewById(R.id.notifications_badge)
            if (badge == null) {
                LayoutInflater.from(group.context).inflate(R.layout.view_badge_navigation_bottom_bar, group, true)
                badge = group.findViewById(R.id.notifications_badge)
            }
        } else {
            badge = null
        }
        return badge
    }

    /**
     * Goes through getOrCreateBadge, so hiding a badge that was never shown first inflates it and
     * then sets it to GONE.
     */
    private fun hideBadge(view: BottomNavigationView, id: Int) {
        getOrCreateBadge(id, view)?.visibility = View.GONE
    }

    fun hideKeyboard() {
        (this as Activity).hideKeyboard()
    }

    /**
     * The fade-in delay is read from the cache in seconds and scaled to milliseconds: a stored 30
     * becomes 30000 ms. Any failure, including a failed cast of the repository, is sent to
     * Crashlytics and no timer starts.
     */
    fun startValuationFadeInTimer() {
        try {
            val millis = ((presenter as HomePresenter).valuationUseCase.repository as AppRepository).local().cache
                .getValueInt("logged_in_users_valuation_time_fade_in").toLong() * 1000
            timerCountDownTimerValuationFadeInt = DialogValuationFadeInTimer(this, millis)
            timerCountDownTimerValuationFadeInt!!.start()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * The valuation type is set to waiting-for-fade-out before the visibility check, so it changes
     * even when the dialog is then skipped. The return happens only for an explicit false; a null
     * homeActive, as set after onDestroy, lets the dialog proceed.
     */
    fun showValuationDialog() {
        (presenter as HomePresenter).valuationUseCase.setValuationType(ValuationType.WAIT_FADE_OUT_VALUATION.type)
        if (AppState.homeActive == false) {
            return
        }
        try {
            dialogValuation = DialogValuation(this)
            dialogValuation?.createDialog { responseType ->
                when (responseType) {
                    DialogValuation.ResponseType.CONTINUE -> {
                        // Accepting the prompt cancels both timers so that neither can act on the
                        // prompt while the star rating is open.
                        timerCountDownTimerValuationFadeInt?.cancel()
                        timerCountDownTimerValuationFadeOut?.cancel()

                        dialogValuationStarRating = DialogValuationStarRating(this)
                        dialogValuationStarRating?.createDialog { ratingResponse, valuation ->
                            when (ratingResponse) {
                                // A rating marks the user as valued, stores today's date under the
                                // server-verify key and sends the score without a comment before
                                // deciding on the next step.
                                DialogValuationStarRating.ResponseType.CONTINUE -> {
                                    (presenter as HomePresenter).valuationUseCase.setValuationType(ValuationType.YES_VALUATION.type)
                                    try {
                                        val repository = (presenter as HomePresenter).valuationUseCase.repository as AppRepository
                                        repository.local().cache.put(
                                            "logged_in_users_valuation_verify_server",
                                            Integer.parseInt(DateFormatter.currentDate())
                                        )
                                    } catch (e: Exception) {
                                        FirebaseCrashlytics.getInstance().recordException(e)
                                    }
                                    presenter.sendValuation(valuation, null)
                                    // Ratings of 4 or 5 open the app's store listing. Ratings of 1
                                    // to 3 open a comment dialog instead; for example, 3 leads to
                                    // the comment dialog, which sends the same score a second
                                    // time, now with the comment.
                                    if (valuation > 3) {
                                        try {
                                            val rateIntent = Intent(
                                                Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this@HomeActivity.packageName)
                                            )
                                            // The store app intent is tried first. If no activity
                                            // can handle it, launch throws
                                            // ActivityNotFoundException and the same listing is
                                            // opened as a web page instead.
                                            startForResult.launch(rateIntent)
                                        } catch (e: ActivityNotFoundException) {
                                            val rateIntent = Intent(
                                                Intent.ACTION_VIEW, Uri.parse(
                                                    "https://play.google.com/store/apps/details?id=" + this@HomeActivity.packageName
                                                )
                                            )
                                            startForResult.launch(rateIntent)
                                        }
                                    } else {
                                        dialogValuationStarRatingComment = DialogValuationStarRatingComment(this)
                                        // trim with it <= ' ' strips spaces and control characters
                                        // from both ends of the comment; a null comment is sent as
                                        // null.
                                        dialogValuationStarRatingComment?.createDialog { _, comment ->
                                            presenter.sendValuation(valuation, comment?.trim { it <= ' ' })
                                        }
                                        dialogValuationStarRatingComment?.setCancelable(true)
                                        dialogValuationStarRatingComment?.show()
                                    }
                                }
                                // Closing the star rating marks the user as not valued, the same
                                // result as cancelling the first prompt.
                                DialogValuationStarRating.ResponseType.CLOSE ->
                                    (presenter as HomePresenter).valuationUseCase.setValuationType(ValuationType.NO_VALUATION.type)
                            }
                        }
                        dialogValuationStarRating?.setCancelable(true)
                        dialogValuationStarRating?.show()
                    }
                    // Cancelling the first prompt stops both timers and records that no valuation
                    // was given.
                    DialogValuation.ResponseType.CANCEL -> {
                        timerCountDownTimerValuationFadeInt?.cancel()
                        timerCountDownTimerValuationFadeOut?.cancel()
                        (presenter as HomePresenter).valuationUseCase.setValuationType(ValuationType.NO_VALUATION.type)
                    }
                }
            }
            dialogValuation?.setCancelable(true)
            dialogValuation?.show()

            // The fade-out timer starts right after the dialog is shown, with its delay read in
            // seconds and turned into milliseconds the same way as the fade-in delay.
            val millis = ((presenter as HomePresenter).valuationUseCase.repository as AppRepository).local().cache
                .getValueInt("logged_in_users_valuation_time_fade_out").toLong() * 1000
            timerCountDownTimerValuationFadeOut = DialogValuationFadeOutTimer(this, millis)
            timerCountDownTimerValuationFadeOut!!.start()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Writes today's date only when a location lookup object exists, which is after
     * requestLocationUpdate has run at least once and before onDestroy clears it.
     */
    fun saveLocationToday() {
        if (locationAnotherOption != null) {
            val store: LocalStorage = LocationCacheLocal(applicationContext)
            store.put("logged_in_users_location_saved_today", Integer.parseInt(DateFormatter.currentDate()))
        }
    }

    /**
     * With a null offer, nothing is shown: the coin offer is requested from the server for the
     * home screen, and the result goes to presenter consumers 10 and 11. With an offer, a new
     * dialog is created and a billing connection is started for it.
     */
    fun displayStoreCoinOffer(offer: StoreCoinOffer?) {
        if (offer == null) {
            val type = ActivityType.HOME.type
            val homePresenter = presenter as HomePresenter
            val repository = homePresenter.coinOfferUseCase.repository as AppRepository
            val remoteDataSource = StoreCoinOfferRemoteDataSource(repository.source)
            val map = HashMap<String, Any?>()
            map["user_id"] = remoteDataSource.cacheLocal.getUserId()
            map["where"] = type
            val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
            val offerObservable = retrofit.create(ApiService::class.java).getStoreCoinOffer(map)
                .flatMap(StoreCoinOfferMapper(remoteDataSource, 0))
                .onErrorResumeNext(StoreCoinOfferMapper(remoteDataSource, 1))
                .retryWhen(StoreCoinOfferMapper(remoteDataSource, 2))
            val disposable = offerObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(HomePresenterConsumer(homePresenter, 10), HomePresenterConsumer(homePresenter, 11))
            homePresenter.disposables.add(disposable)
            return
        }
        // Each call replaces any earlier coin dialog reference without ending that dialog's
        // connection.
        dialogPaymentOfferCoin = DialogPaymentOfferCoin(this, this)
        dialogPaymentOfferCoin?.startConnection { isReady -> onCoinBillingReady(offer, isReady) }
    }

    /**
     * Acts only when billing is ready and no coin dialog is already showing. The product query is
     * delayed by 1000 ms on the shared main-thread handler, which is created on first use.
     */
    private fun onCoinBillingReady(offer: StoreCoinOffer, isReady: Boolean) {
        if (isReady) {
            val dialog = dialogPaymentOfferCoin
            if (dialog == null || !dialog.isShowingDialog()) {
                if (handlerDialogPaymentOffer == null) {
                    handlerDialogPaymentOffer = Handler(Looper.getMainLooper())
                }
                handlerDialogPaymentOffer?.postDelayed({ queryCoinOffer(offer) }, 1000L)
                dialogPaymentOfferCoin?.setActivity(this)
            }
        }
    }

    private fun queryCoinOffer(offer: StoreCoinOffer) {
        // The delayed query is dropped if the activity began finishing during the 1000 ms wait.
        if (!isFinishing) {
            dialogPaymentOfferCoin?.queryProducts(offer) { details, secondDetails, isReady ->
                showCoinOffer(details, secondDetails, offer, isReady)
            }
        }
    }

    /**
     * The dialog is shown only when the query succeeded and the first product's details exist; the
     * second product's details may be null and are passed through as they are.
     */
    private fun showCoinOffer(details: ProductDetails?, secondDetails: ProductDetails?, offer: StoreCoinOffer, isReady: Boolean) {
        AppLog.logger.i(TAG, "isReady: $isReady")
        AppLog.logger.i(TAG, "product: $details")
        if (isReady && details != null) {
            dialogPaymentOfferCoin?.setData(offer, details, secondDetails) { responseType, productDetails ->
                onCoinOfferResponse(responseType, productDetails)
            }
            dialogPaymentOfferCoin?.setCancelable(true)
            dialogPaymentOfferCoin?.show()
        }
    }

    /**
     * CONTINUE starts the purchase for the product chosen in the dialog, ignoring a null choice.
     * CANCEL destroys the dialog and clears the shared handler, including any pending VIP query on
     * it.
     */
    private fun onCoinOfferResponse(responseType: DialogPaymentOfferCoin.ResponseType, details: ProductDetails?) {
        when (responseType) {
            DialogPaymentOfferCoin.ResponseType.CONTINUE -> {
                if (details != null) {
                    dialogPaymentOfferCoin?.launchPurchase(details)
                }
            }
            DialogPaymentOfferCoin.ResponseType.CANCEL -> {
                dialogPaymentOfferCoin?.onDestroy()
                dialogPaymentOfferCoin = null
                handlerDialogPaymentOffer?.removeCallbacksAndMessages(null)
                handlerDialogPaymentOffer = null
                AppLog.logger.i(TAG, "dialogPaymentOfferCoin onDestroy")
            }
        }
    }

    /**
     * Called from sendPayment for non-subscription reports. The caller's callback runs first with
     * the server's verdict, then coins are refreshed and the billing connection, the dialog and
     * the shared handler are all released.
     */
    fun onCoinPaymentResult(callback: (Boolean) -> Unit, success: Boolean) {
        callback.invoke(success)
        presenter.refreshCoins(false)
        dialogPaymentOfferCoin?.endConnection()
        dialogPaymentOfferCoin?.onDestroy()
        dialogPaymentOfferCoin = null
        handlerDialogPaymentOffer?.removeCallbacksAndMessages(null)
        handlerDialogPaymentOffer = null
    }

    /**
     * Unlike the coin flow, a null offer is not fetched here; it goes on into the billing and
     * query steps unchanged.
     */
    fun displayStoreVipOffer(offer: StoreVipOffer?) {
        dialogPaymentOfferVip = DialogPaymentOfferVip(this, this)
        dialogPaymentOfferVip?.startConnection { isReady -> onVipBillingReady(offer, isReady) }
    }

    /**
     * Same gating as the coin flow: billing must be ready and no VIP dialog showing, and then the
     * query runs 1000 ms later on the shared handler. setActivity is called later, once the
     * products have been queried.
     */
    private fun onVipBillingReady(offer: StoreVipOffer?, isReady: Boolean) {
        if (isReady) {
            val dialog = dialogPaymentOfferVip
            if (dialog == null || !dialog.isShowingDialog()) {
                if (handlerDialogPaymentOffer == null) {
                    handlerDialogPaymentOffer = Handler(Looper.getMainLooper())
                }
                handlerDialogPaymentOffer?.postDelayed({ queryVipOffer(offer) }, 1000L)
            }
        }
    }

    private fun queryVipOffer(offer: StoreVipOffer?) {
        if (!isFinishing) {
            dialogPaymentOfferVip?.queryProducts(offer) { details, isReady ->
                onVipProductsQueried(details, offer, isReady)
            }
        }
    }

    /**
     * The product callback may arrive off the main thread, so showing the dialog is moved there.
     * setActivity runs at once, usually before that posted block.
     */
    private fun onVipProductsQueried(details: ProductDetails?, offer: StoreVipOffer?, isReady: Boolean) {
        runOnUiThread { showVipOffer(details, offer, isReady) }
        dialogPaymentOfferVip?.setActivity(this)
    }

    /**
     * The VIP dialog appears only when the query succeeded and product details exist.
     */
    private fun showVipOffer(details: ProductDetails?, offer: StoreVipOffer?, isReady: Boolean) {
        if (isReady && details != null) {
            dialogPaymentOfferVip?.setData(offer, details) { responseType, productDetails ->
                onVipOfferResponse(responseType, productDetails)
            }
            dialogPaymentOfferVip?.setCancelable(true)
            dialogPaymentOfferVip?.show()
        }
    }

    /**
     * CONTINUE launches the purchase for the chosen product. CANCEL destroys the dialog and clears
     * the shared handler, which also drops any pending coin query.
     */
    private fun onVipOfferResponse(responseType: DialogPaymentOfferVip.ResponseType, details: ProductDetails?) {
        when (responseType) {
            DialogPaymentOfferVip.ResponseType.CONTINUE -> {
                if (details != null) {
                    dialogPaymentOfferVip?.launchPurchase(details)
                }
            }
            DialogPaymentOfferVip.ResponseType.CANCEL -> {
                dialogPaymentOfferVip?.onDestroy()
                dialogPaymentOfferVip = null
                handlerDialogPaymentOffer?.removeCallbacksAndMessages(null)
                handlerDialogPaymentOffer = null
                AppLog.logger.i(TAG, "dialogPaymentOfferVip onDestroy")
            }
        }
    }

    /**
     * Called from sendPayment for subscription reports. It mirrors onCoinPaymentResult, except
     * that no coin refresh happens.
     */
    fun onVipPaymentResult(callback: (Boolean) -> Unit, success: Boolean) {
        callback.invoke(success)
        dialogPaymentOfferVip?.endConnection()
        dialogPaymentOfferVip?.onDestroy()
        dialogPaymentOfferVip = null
        handlerDialogPaymentOffer?.removeCallbacksAndMessages(null)
        handlerDialogPaymentOffer = null
    }

    /**
     * Sends the same online value twice, once with true and once with false as the first argument.
     */
    fun setOnlineStatus(isOnline: Boolean) {
        presenter.submitValuationStatus(true, isOnline)
        presenter.submitValuationStatus(false, isOnline)
    }

    /**
     * Setting selectedItemId makes the nav view call onNavigationItemSelected, which swaps the
     * fragment.
     */
    fun selectNavItem(i: Int, name: String?) {
        binding?.homeBottomNav?.selectedItemId = i
    }

    /**
     * The lookup object is created once and reused. Each call updates its force flag before
     * fetching, and any exception is sent to Crashlytics.
     */
    fun requestLocationUpdate(forceUpdate: Boolean) {
        try {
            if (locationAnotherOption == null) {
                locationAnotherOption = LocationAnotherOption()
            }
            locationAnotherOption?.setForceSaveLocation(forceUpdate)
            // The place found goes to the server through HomeResultCallback.
            locationAnotherOption?.fetchAndSaveLocation(applicationContext, HomeResultCallback(this, 4))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun requestNotificationPermission(forceRequest: Boolean) {
        // Only API 33 and later have a runtime notification permission, so older versions do
        // nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionNotification?.forceRequest = forceRequest
            val notificationChecker = permissionNotification
            if (notificationChecker != null) {
                // The labelled run block lets any early exit leave just this check, which is the
                // whole remaining body of the method.
                run checkPermission@{
                    val context = notificationChecker.context ?: return@checkPermission
                    // Skip asking again if already asked today, unless a request is forced
                    val store: LocalStorage = AppCacheLocal(context, 1)
                    if (store.getValueInt("logged_in_users_notification_permission_saved_today") ==
                        Integer.parseInt(DateFormatter.currentDate())
                    ) {
                        val force = notificationChecker.forceRequest
                        // A forceRequest of null or false skips the request once today's date is
                        // already stored; only true asks again on the same day.
                        if (force == null || force == false) return@checkPermission
                    }
                    // When the permission is already held, today's date is stored and no system
                    // dialog is shown.
                    if (notificationChecker.hasPermission()) {
                        val savedContext = notificationChecker.context
                        if (savedContext != null) {
                            val savedStore: LocalStorage = AppCacheLocal(savedContext, 1)
                            savedStore.put(
                                "logged_in_users_notification_permission_saved_today",
                                Integer.parseInt(DateFormatter.currentDate())
                            )
                        }
                    } else {
                        val activity = notificationChecker.activity
                        if (!notificationChecker.hasPermission() && activity != null) {
                            // Request code 999 pairs this request with the notification branch of
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(activity, NotificationPermissionChecker.PERMISSIONS, 999)
                        }
                    }
                }
            }
        }
    }

    fun notifyHomeAttachListener(value: Boolean?, flag: Boolean) {
        homeAttachListener?.onAttachResult(value, flag)
    }

    fun notifyVideoAttachListener(id: Int?) {
        videoAttachListener?.onVideoAttach()
    }

    fun setHomeAttachListener(listener: HomeAttachListener) {
        homeAttachListener = listener
    }

    /** The signed-in user as the tabs read it (its id and level): the presenter's. */
    fun getSession(): HomePresenterContract = presenter

    /**
     * Sets the highlighted icon on the chosen item and remembers the item's default icon, so the
     * next selection of a different item can put it back.
     */
    fun setNavIcon(item: MenuItem, icon: Int, itemId: Int, defaultIcon: Int) {
        item.setIcon(icon)
        currentIdIcon = Pair(itemId, defaultIcon)
    }

    /**
     * Nothing happens until onCreate has created interstitialAd. The ad shows only after it loads,
     * through showInterstitial and its lifecycle check.
     */
    fun loadInterstitialAd(admob: String) {
        val interstitialAd = this.interstitialAd
        if (interstitialAd != null) {
            interstitialAd.loadAd(
                InterstitialAd.InterstitialAdEnum.WAIT, admob,
                InterstitialAd.InterstitialAdEnum.ALL, interstitialAd.quantityGenre(3, 3)
            ) { showInterstitial() }
        }
    }

    /**
     * Loads the match-screen interstitial for nearby cards and shows it once loaded; nothing
     * happens before onCreate creates the ad object.
     */
    fun registerSwipe() {
        interstitialAdMatchFragment?.loadAd(
            InterstitialAd.InterstitialAdEnum.WAIT,
            getString(R.string.admob_app_id_interstitialad_match),
            InterstitialAd.InterstitialAdEnum.NEARBY_CARD, 10
        ) { showMatchInterstitial() }
    }

    /**
     * The banner is created once, from the binding's ad view. If binding is null no banner is
     * made, and showAd then does nothing.
     */
    fun showBannerAd() {
        if (bannerAd == null) {
            bannerAd = binding?.homeAdView?.let { BannerAd(this, baseContext, it) }
        }
        bannerAd?.showAd(getString(R.string.admob_app_id_banner_home_new))
    }

    /**
     * The VIP offer request for the home screen reads the user id through the presenter's
     * valuationRepository store, uses mappers 3 to 5 in the same chain shape as the home request,
     * and sends its result to presenter consumers 8 and 9.
     */
    fun loadStoreVipOffer() {
        val type = ActivityType.HOME.type
        val homePresenter = presenter as HomePresenter
        val storeRepository = homePresenter.valuationRepository
        val remoteDataSource = StoreVipOfferRemoteDataSource(storeRepository.store)
        val map = HashMap<String, Any?>()
        map["user_id"] = remoteDataSource.cacheLocal.getUserId()
        map["where"] = type
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        val offerObservable = retrofit.create(ApiService::class.java).getStoreVipOffer(map)
            .flatMap(StoreVipOfferMapper(remoteDataSource, 3))
            .onErrorResumeNext(StoreVipOfferMapper(remoteDataSource, 4))
            .retryWhen(StoreVipOfferMapper(remoteDataSource, 5))
        val disposable = offerObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(HomePresenterConsumer(homePresenter, 8), HomePresenterConsumer(homePresenter, 9))
        homePresenter.disposables.add(disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the saved first-launch flag and nav item are restored before any tab is
        // chosen below.
        if (savedInstanceState != null) {
            viewCreated = savedInstanceState.getBoolean("viewCreated")
            selectedNavItem = savedInstanceState.getInt("selectedNavItem")
        }
        AppState.homeActive = true
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        applyStatusBarTheme()
        supportActionBar?.title = ""
        matchFragment = MatchFragment()
        profileFragment = ProfileFragment()
        // The listener has to be set before any selectedItemId assignment below, or the first
        // tab's fragment would not be shown.
        binding?.homeBottomNav?.setOnItemSelectedListener(this)
        val newMessage: Boolean = intent.getBooleanExtra("value_home_notification_message", false)
        val newLike: Boolean = intent.getBooleanExtra("value_home_notification_like", false)
        val newVisit: Boolean = intent.getBooleanExtra("value_home_notification_visit", false)
        // Notification extras take priority in this order: message, then like, then visit; each of
        // the last two opens the interaction tab. Without any of them, a first launch opens the
        // match tab and a recreation restores the saved non-zero item.
        if (newMessage) {
            binding?.homeBottomNav?.selectedItemId = R.id.menu_bottom_message
        } else if (newLike) {
            binding?.homeBottomNav?.selectedItemId = R.id.menu_bottom_interaction
        } else if (newVisit) {
            binding?.homeBottomNav?.selectedItemId = R.id.menu_bottom_interaction
        } else {
            if (viewCreated == false || viewCreated == null) {
                viewCreated = true
                binding?.homeBottomNav?.selectedItemId = R.id.menu_bottom_match
            } else {
                if (selectedNavItem != null && selectedNavItem != 0) {
                    binding?.homeBottomNav?.selectedItemId = selectedNavItem!!
                }
            }
        }

        startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ -> }

        // When the bus sends the finish message (the HOME_SUBJECT_FINISH value) while the activity
        // is alive, the session and local cache are cleared, the Google account is signed out, and
        // MainActivity starts as the root of a fresh task.
        RxBus.getInstance().value.subscribeHome(this) { messageHome ->
            if (messageHome as String == "FINISH" && !isFinishing && !isDestroyed) {
                AppLog.logger.i(TAG, "BASE_CACHE_LOCAL_SUBJECT_FINISH")
                ((presenter as HomePresenter).cacheUseCase.repository as CacheRepository).getCacheLocal().clearSession()
                ((presenter as HomePresenter).cacheUseCase.repository as CacheRepository).getCacheLocal().clearCacheLocal()
                signOutOfGoogle()
                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }
        }

        val homeUseCase = HomeUseCase(HomeRepository(AppCacheLocal(applicationContext, 6), 0))
        val cacheUseCase = UseCase(AppRepository(AppCacheLocal(applicationContext, 2), 2))
        val valuationUseCase = UseCase(AppRepository(AppCacheLocal(applicationContext, 23), 10), null)
        val vipOfferInteractor = DataSourceProvider(StoreCacheLocal(applicationContext))
        val coinOfferUseCase = UseCase(AppRepository(StoreCacheLocal(applicationContext), 8))
        val interactor = DataSourceProvider(AppCacheLocal(applicationContext, 8))
        // The presenter is assigned only here, after the tab selection above. Code that reads
        // presenter has to run after this point; the calls below do.
        presenter = HomePresenter(
            this@HomeActivity,
            homeUseCase,
            cacheUseCase,
            valuationUseCase,
            vipOfferInteractor,
            coinOfferUseCase,
            interactor,
            DataSourceProvider(AppCacheLocal(applicationContext, 7))
        )

        setOnlineStatus(true)
        initializeDisplay()

        //Check if MobileAds.initialize has been called
        val status: InitializationStatus? = MobileAds.getInitializationStatus()
        // A non-empty adapter status map is taken as proof that MobileAds was already initialized;
        // otherwise it is initialized now. This path does not touch isMobileAdsInitializeCalled.
        if (status != null && status.adapterStatusMap != null && status.adapterStatusMap!!.isNotEmpty()) {
            AppLog.logger.i(TAG, "yes initializeMobileAds")
        } else {
            initializeMobileAds()
            AppLog.logger.i(TAG, "not initializeMobileAds")
        }
        showBannerAd()

        //Firebase analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Crashlytics reports are tagged with the presenter's user id when one exists.
        val userId = presenter.userId
        if (userId != null) {
            FirebaseCrashlytics.getInstance().setUserId(userId)
        }

        // Creating an Interstitial Ad instance
        interstitialAd = InterstitialAd(this)
        interstitialAdMatchFragment = InterstitialAd(this)

        // The checker keeps both this activity and the application context; onDestroy clears both.
        if (permissionLocation == null) {
            val checker = LocationPermissionChecker()
            checker.activity = this
            checker.context = applicationContext
            permissionLocation = checker
        }
        val locationChecker = permissionLocation
        // The launch check is never forced, so on a day whose date is already stored it ends as
        // not granted without asking.
        locationChecker?.forceRequest = false
        var isLocationGranted: Boolean? = null
        if (locationChecker != null) {
            isLocationGranted = run checkPermission@{
                val context = locationChecker.context ?: return@checkPermission false
                // Skip asking again if already asked today, unless a request is forced
                val store: LocalStorage = AppCacheLocal(context, 0)
                if (store.getValueInt("logged_in_users_location_permission_saved_today") ==
                    Integer.parseInt(DateFormatter.currentDate())
                ) {
                    val force = locationChecker.forceRequest
                    if (force == null || force == false) return@checkPermission false
                }
                // Granted: today is recorded and the check yields true. Not granted: the system
                // dialog is requested with code 6, which onRequestPermissionsResult handles, and
                // the check yields false.
                if (locationChecker.hasPermission()) {
                    locationChecker.saveToday()
                    true
                } else {
                    val activity = locationChecker.activity
                    if (!locationChecker.hasPermission() && activity != null) {
                        ActivityCompat.requestPermissions(activity, LocationPermissionChecker.PERMISSIONS, 6)
                    }
                    false
                }
            }
        }
        // The location update runs when the check returned true or was never run (null), and is
        // skipped only on an explicit false.
        if (isLocationGranted != false) {
            requestLocationUpdate(false)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (permissionNotification == null) {
                val checker = NotificationPermissionChecker()
                checker.activity = this
                checker.context = applicationContext
                permissionNotification = checker
            }
        }

        onBackPressedDispatcher.addCallback(this, BackPressedCallback(this@HomeActivity))

        // Initialize Mobile Ads SDK
        val googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(applicationContext)
        // Consent is gathered asynchronously. When ads may be requested, MobileAds is initialized
        // unless the synchronous check below already did it, and the options menu is rebuilt when
        // a privacy option is required.
        googleMobileAdsConsentManager.gatherConsent(this@HomeActivity) { consentError ->
            if (consentError != null) {
                // Consent not obtained in current session.
                AppLog.logger.i(TAG, "${consentError.errorCode}: ${consentError.message}")
            }
            if (googleMobileAdsConsentManager.canRequestAds) {
                AppLog.logger.i(TAG, "initializeMobileAdsSdk 1")
                if (isMobileAdsInitializeCalled.getAndSet(true)) {
                    AppLog.logger.i(TAG, "not initializeMobileAds")
                    return@gatherConsent
                } else {
                    initializeMobileAds()
                    AppLog.logger.i(TAG, "yes initializeMobileAds")
                }
            }

            if (googleMobileAdsConsentManager.isPrivacyOptionsRequired) {
                // Regenerate the options menu to include a privacy setting.
                invalidateOptionsMenu()
            }
        }

        // Attempt to load ads using consent obtained in the previous session.
        if (googleMobileAdsConsentManager.canRequestAds) {
            AppLog.logger.i(TAG, "initializeMobileAdsSdk 2")
            if (isMobileAdsInitializeCalled.getAndSet(true)) {
                AppLog.logger.i(TAG, "not initializeMobileAds")
            } else {
                initializeMobileAds()
                AppLog.logger.i(TAG, "yes initializeMobileAds")
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // homeActive is set true in onCreate, onStart and onResume, false in onPause and onStop,
        // and null in onDestroy; showValuationDialog reads it.
        AppState.homeActive = true

        val homePresenter = presenter as HomePresenter
        val localDataSource = HomeLocalDataSource((homePresenter.homeUseCase.repository as HomeRepository).homeCacheLocal)
        // The stored notification counts are read through a synchronous Observable, subscribed
        // without schedulers, so they are delivered on the main thread during onResume.
        val notificationObservable = Observable.create(LocalSubscribeAction(localDataSource, 29))
        val notificationDisposable = notificationObservable.subscribe(
            HomePresenterConsumer(homePresenter, 6), HomePresenterConsumer(homePresenter, 7)
        )
        homePresenter.disposables.add(notificationDisposable)

        val statusPresenter = presenter as HomePresenter
        val remoteDataSource = HomeRemoteDataSource((statusPresenter.homeUseCase.repository as HomeRepository).homeCacheLocal)
        val postMap = HashMap<String, Any?>()
        postMap["user_id"] = remoteDataSource.cacheLocal.getUserId()
        // Each resume reports status 1 to the server. A successful reply is ignored, and only
        // errors reach the presenter, through consumer 20.
        postMap["status"] = 1
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        val statusObservable = retrofit.create(ApiService::class.java).updateStatus(postMap)
            .flatMap(HomeRemoteMapper(remoteDataSource, 3))
            .onErrorResumeNext(HomeRemoteMapper(remoteDataSource, 4))
            .retryWhen(HomeRemoteMapper(remoteDataSource, 5))
        val statusDisposable = statusObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(EmptyConsumer.instance, HomePresenterConsumer(statusPresenter, 20))
        statusPresenter.disposables.add(statusDisposable)

        val rtmTask = FetchVideoRandomTask(this@HomeActivity)
        // Each resume replaces the previous Timer with a new one running a single task 5000 ms
        // later, on a non-daemon thread. Only the latest Timer and task are kept for onDestroy.
        checksIfUserIsLoggedInRtmTimer?.cancel()
        val rtmTimer = Timer("checksIfUserIsLoggedInRtm", false)
        rtmTimer.schedule(rtmTask, 5000L)
        checksIfUserIsLoggedInRtmTimer = rtmTimer
        checksIfUserIsLoggedInRtm = rtmTask

        // Resume Iron Source
        interstitialAd?.onResumeIronSource(this)
    }

    /**
     * Receiver registration is paired with unregistration in onStop, so badge broadcasts are
     * handled only while the activity is started.
     */
    override fun onStart() {
        super.onStart()
        AppState.homeActive = true

        // Received message
        LocalBroadcastManager.getInstance(this).registerReceiver(
            messageReceiver, IntentFilter("key_home_notifications")
        )
    }

    override fun onStop() {
        super.onStop()
        AppState.homeActive = false

        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver)
    }

    override fun onPause() {
        super.onPause()
        AppState.homeActive = false

        // Pause Iron Source
        interstitialAd?.onPauseIronSource(this)
    }

    /**
     * Coins are refreshed with both flag values, in the order true then false, but only when
     * menuVideo is true.
     */
    override fun onRestart() {
        super.onRestart()
        if (menuVideo == true) {
            presenter.refreshCoins(true)
            presenter.refreshCoins(false)
        }
    }

    /**
     * Initialization is started on an IO-dispatcher coroutine so it does not block the main
     * thread; its completion listener does nothing.
     */
    fun initializeMobileAds() {
        CoroutineScope(Dispatchers.IO).launch {
            MobileAds.initialize(this@HomeActivity) {}
        }
    }

    /**
     * Each extra is read on its own, so one broadcast can bump several counts at once. A missing
     * key reads as false, and the values are null only when the intent carries no extras at all.
     */
    private val messageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val newMessage = intent.extras?.getBoolean("value_home_notification_badge_message")
            val newLike = intent.extras?.getBoolean("value_home_notification_badge_like")
            val newVisit = intent.extras?.getBoolean("value_home_notification_badge_visit")
            val newHistoric = intent.extras?.getBoolean("value_home_notification_badge_historic")
            if (newMessage == true) {
                incrementMessageBadge()
            }

            if (newLike == true) {
                incrementLikeBadge()
            }

            if (newVisit == true) {
                incrementVisitBadge()
            }

            // A call is kept in no count: the interaction badge shows it until the counts are
            // next read.
            if (newHistoric == true) {
                setLikeBadgeVisible(true)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only an exact true is saved as true. The nav item is saved only when non-null, and a
        // missing item reads back as 0, which onCreate ignores.
        outState.putBoolean("viewCreated", viewCreated == true)
        val selectedNavItem = this.selectedNavItem
        if (selectedNavItem != null) {
            outState.putInt("selectedNavItem", selectedNavItem)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Before the new tab is handled, the icon of the previously highlighted item goes back to
        // its default, unless that same item is chosen again.
        val currentIcon = currentIdIcon
        if (currentIcon != null && item.itemId != currentIcon.first) {
            val itemIcon = binding?.homeBottomNav?.menu?.findItem(currentIcon.first)
            if (itemIcon != null) {
                itemIcon.setIcon(currentIcon.second)
            }
        }

        AppLog.logger.i(TAG, "item> ${item.itemId}")
        selectedNavItem = item.itemId

        if (item.itemId == R.id.menu_bottom_match) {
            if (currentName == "match") return false
            setNavIcon(item, R.drawable.ic_earth_1, item.itemId, R.drawable.ic_earth)
            // On the very first selection currentFragment is still null, so no interstitial is
            // loaded when the app opens on the match tab.
            if (currentFragment != null) loadInterstitialAd(getString(R.string.admob_app_id_interstitialad_match))
            currentFragment = matchFragment
            currentName = "match"
        } else if (item.itemId == R.id.menu_bottom_interaction) {
            if (currentName == "interaction") return false
            setNavIcon(item, R.drawable.ic_heart_1, item.itemId, R.drawable.ic_heart)
            currentFragment = InteractionFragment()
            currentName = "interaction"
            loadInterstitialAd(getString(R.string.admob_app_id_interstitialad_likes))
        } else if (item.itemId == R.id.menu_bottom_message) {
            if (currentName == "message") return false
            setNavIcon(item, R.drawable.ic_f_comment_1, item.itemId, R.drawable.ic_f_comment)
            currentFragment = MessageFragment()
            currentName = "message"
            loadInterstitialAd(getString(R.string.admob_app_id_interstitialad_messages))
        } else if (item.itemId == R.id.menu_bottom_profile) {
            if (currentName == "profile") return false
            AppLog.logger.i(TAG, "currentName profile: $currentName")
            setNavIcon(item, R.drawable.ic_user_1, item.itemId, R.drawable.ic_user)
            currentFragment = profileFragment
            currentName = "profile"
            loadInterstitialAd(getString(R.string.admob_app_id_interstitialad_profile_menu))
        }

        // An id that matches no branch leaves currentFragment as it was, shows it again and still
        // returns true.
        val fragment = currentFragment
        if (fragment != null) {
            showFragment(R.id.home_fragment, fragment, false)
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val locationChecker = permissionLocation
        if (locationChecker != null) {
            val resultListener: (Boolean) -> Unit = { isTrue ->
                if (isTrue) requestLocationUpdate(false)
            }
            // Code 6 is the location request from onCreate. Today's date is stored whatever the
            // answer, and the request counts as granted when either of the first two results was
            // granted: [denied, granted] still triggers a location update.
            if (requestCode == 6) {
                run location@{
                    locationChecker.saveToday()

                    if (grantResults.isNotEmpty()) {
                        val first = grantResults.getOrNull(0)
                        if (first != null && first == PackageManager.PERMISSION_GRANTED) {
                            resultListener.invoke(true)
                            return@location
                        }

                        val second = grantResults.getOrNull(1)
                        if (second != null && second == PackageManager.PERMISSION_GRANTED) {
                            resultListener.invoke(true)
                            return@location
                        }
                    }

                    resultListener.invoke(false)

                    // After a refusal, a permission dialog is built once per checker and shown
                    // with a DialogCallback for this request code, as long as the permission is
                    // still missing and the checker still has its activity.
                    if (!locationChecker.hasPermission()) {
                        val activity = locationChecker.activity
                        if (activity != null) {
                            if (locationChecker.dialog == null) {
                                locationChecker.dialog = DialogPermissionLocation(activity)
                            }
                            locationChecker.dialog?.createDialog(DialogCallback(0, locationChecker, requestCode))
                            if (!locationChecker.shouldShowRationale()) {
                                locationChecker.dialog?.setButtonText(locationChecker.activity!!.getString(R.string.to_allow))
                            } else {
                                locationChecker.dialog?.setButtonText(locationChecker.activity!!.getString(R.string.to_allow))
                            }
                            locationChecker.dialog?.setCancelable(true)
                            locationChecker.dialog?.show()
                        }
                    }
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val notificationChecker = permissionNotification
            if (notificationChecker != null) {
                val resultListener: (Boolean) -> Unit = { }
                // Code 999 is the notification request. Today's date is stored first, so a refusal
                // is not asked again on the same day unless a request is forced.
                if (requestCode == 999) {
                    val context = notificationChecker.context
                    if (context != null) {
                        val store: LocalStorage = AppCacheLocal(context, 1)
                        store.put(
                            "logged_in_users_notification_permission_saved_today",
                            Integer.parseInt(DateFormatter.currentDate())
                        )
                    }

                    if (grantResults.isNotEmpty()) {
                        val first = grantResults.getOrNull(0)
                        if (first != null && first == PackageManager.PERMISSION_GRANTED) {
                            resultListener.invoke(true)
                            // This return leaves the whole method, which is safe only because the
                            // notification branch is the last step.
                            return
                        }
                    }
                    resultListener.invoke(false)

                    if (!notificationChecker.hasPermission()) {
                        val activity = notificationChecker.activity
                        if (activity != null) {
                            if (notificationChecker.dialog == null) {
                                notificationChecker.dialog = DialogPermissionNotification(activity)
                            }
                            notificationChecker.dialog?.createDialog(
                                DialogCallback(1, notificationChecker, requestCode)
                            )
                            val currentActivity = notificationChecker.activity
                            if (currentActivity == null || !ActivityCompat.shouldShowRequestPermissionRationale(
                                    currentActivity, NotificationPermissionChecker.PERMISSIONS[0]
                                )
                            ) {
                                notificationChecker.dialog?.setButtonText(notificationChecker.activity!!.getString(R.string.to_allow))
                            } else {
                                notificationChecker.dialog?.setButtonText(notificationChecker.activity!!.getString(R.string.to_allow))
                            }
                            notificationChecker.dialog?.setCancelable(true)
                            notificationChecker.dialog?.show()
                        }
                    }
                }
            }
        }
    }

    /**
     * setIntent makes getIntent return this new intent. The tab choice follows the same message,
     * like, visit order as onCreate, but with no matching extra the current tab stays.
     */
    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        val newMessage: Boolean = intent?.getBooleanExtra("value_home_notification_message", false) == true
        val newLike: Boolean = intent?.getBooleanExtra("value_home_notification_like", false) == true
        val newVisit: Boolean = intent?.getBooleanExtra("value_home_notification_visit", false) == true
        if (newMessage) {
            binding?.homeBottomNav?.selectedItemId = R.id.menu_bottom_message
        } else if (newLike) {
            binding?.homeBottomNav?.selectedItemId = R.id.menu_bottom_interaction
        } else if (newVisit) {
            binding?.homeBottomNav?.selectedItemId = R.id.menu_bottom_interaction
        }
    }

    override fun onDestroy() {
        // Leaving the bus first stops the finish handler from running while the fields below are
        // being cleared.
        RxBus.getInstance().value.unsubscribe(this)

        homeAttachListener?.onAttachDismissed()
        homeAttachListener = null
        AppState.homeActive = null
        videoAttachListener?.onVideoDestroy()
        videoAttachListener = null

        toast = null

        // Cancelling the valuation timers before dismissing the dialogs keeps a late timer tick
        // from acting on dialogs that are being torn down.
        timerCountDownTimerValuationFadeInt?.cancel()
        timerCountDownTimerValuationFadeOut?.cancel()
        timerCountDownTimerValuationFadeInt = null
        timerCountDownTimerValuationFadeOut = null
        dialogValuation?.dismissDialog()
        dialogValuationStarRating?.dismissDialog()
        dialogValuationStarRatingComment?.dismissDialog()
        dialogValuation = null
        dialogValuationStarRating = null
        dialogValuationStarRatingComment = null

        // Each billing connection is ended before its dialog is destroyed, and the shared handler
        // is cleared last so no delayed product query runs afterward.
        dialogPaymentOfferCoin?.endConnection()
        dialogPaymentOfferCoin?.onDestroy()
        dialogPaymentOfferCoin = null
        dialogPaymentOfferVip?.endConnection()
        dialogPaymentOfferVip?.onDestroy()
        dialogPaymentOfferVip = null
        handlerDialogPaymentOffer?.removeCallbacksAndMessages(null)
        handlerDialogPaymentOffer = null

        bannerAd?.onDestroy()
        bannerAd = null
        interstitialAd?.onDestroy()
        interstitialAdMatchFragment?.onDestroy()
        interstitialAd = null
        interstitialAdMatchFragment = null

        profileFragment = null
        matchFragment = null
        currentFragment = null
        viewCreated = null
        selectedNavItem = null
        currentName = null

        // The binding is cleared before presenter.onDestroy, so anything the presenter does to
        // views at that point finds no binding here.
        binding = null

        presenter.onDestroy()

        // The checkers drop their dialog, activity and context references so they do not keep this
        // destroyed activity alive.
        val locationChecker = permissionLocation
        if (locationChecker != null) {
            locationChecker.dialog = null
            locationChecker.forceRequest = null
            locationChecker.context = null
            locationChecker.activity = null
        }
        permissionLocation = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val notificationChecker = permissionNotification
            if (notificationChecker != null) {
                notificationChecker.dialog = null
                notificationChecker.forceRequest = null
                notificationChecker.context = null
                notificationChecker.activity = null
            }
            permissionNotification = null
        }
        locationAnotherOption = null
        firebaseAnalytics = null
        lastBackPressTime = null
        menuVideo = null
        currentIdIcon = null
        // Cancels the task and the Timer from the latest resume.
        checksIfUserIsLoggedInRtm?.cancel()
        checksIfUserIsLoggedInRtm = null
        checksIfUserIsLoggedInRtmTimer?.cancel()
        checksIfUserIsLoggedInRtmTimer = null

        AppLog.logger.i(TAG, "onDestroy")
        super.onDestroy()
    }

    companion object {
        const val HOME_SUBJECT: String = "HOME_SUBJECT"
        /**
         * The same value that the bus handler in onCreate compares against to clear the session
         * and return to MainActivity.
         */
        const val HOME_SUBJECT_FINISH: String = "FINISH"
    }
}
