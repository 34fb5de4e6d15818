/*
 * Exercises HomeActivity against the server reached through HttpClientHolder. It covers tab choice
 * from notification extras, the menu and back; leaving for MainActivity when the bus sends finish;
 * badge counts from the server and from local broadcasts; and the online status. It also covers
 * the rating dialog, the VIP and coin offers, permission refusals, saving the located city, banner
 * and interstitial ads, and the offline badges and connection dialog. The helpers build Home and
 * let its work settle, read the signed-in user back from the server, and switch Wi-Fi on the
 * active network. PortoGeocoder replaces the platform geocoder so that a position resolves to a
 * city.
 */
package com.cysarex.dating.chat.home

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.network.ApiService
import app.network.HttpClientHolder
import app.network.ProfileApi
import com.android.billingclient.api.BillingClient
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.view.dialog.DialogConnection
import com.cysarex.dating.chat.common.rxjava.RxBus
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.main.view.MainActivity
import com.cysarex.dating.chat.interaction.view.InteractionFragment
import com.cysarex.dating.chat.match.view.MatchFragment
import com.cysarex.dating.chat.message.view.MessageFragment
import com.cysarex.dating.chat.profile.profile.view.ProfileFragment
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import testing.TestApp
import java.time.Duration
import java.util.Locale

/** Home: its tabs, badges, status, rating, offers, location, ads and connection dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HomeTest.PortoGeocoder::class])
class HomeTest {

    /** The device's geocoder (no service under Robolectric) answers Porto for any place. */
    @Implements(Geocoder::class)
    class PortoGeocoder {
        /**
         * Whatever coordinates and maximum are passed, the one address returned has Porto as its
         * locality. The location test expects that city as the user's.
         */
        @Implementation
        fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> = listOf(Address(Locale.US).apply {
            locality = "Porto"; adminArea = "Porto"; countryName = "Portugal"; countryCode = "PT"
        })
    }

    /**
     * Each Home built here goes through TestApp.settle(40) before it is returned, so its startup
     * requests and posted work have run before any assertion.
     */
    private fun home(intent: Intent? = null) = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        .also { TestApp.settle(40) }

    /**
     * Reads the user from the server, with an empty parameter map, rather than from Home's views.
     * Assertions therefore see what Home actually sent.
     */
    private fun me() = HttpClientHolder.retrofit!!.create(ProfileApi::class.java)
        .getUser(mapOf<String, Any?>()).blockingFirst().body()!!.data!!.user!!

    private fun tab(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.home_fragment)

    /**
     * Yields null when the menu item has no badge view, so the equality assertions fail on it
     * instead of throwing.
     */
    private fun badge(home: HomeActivity, item: Int) =
        home.findViewById<View>(item).findViewById<View>(R.id.notifications_badge)?.visibility

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Advances the main looper's clock by the given seconds so delayed work, such as the offer and
     * rating dialogs, fires. It then settles whatever that work started.
     */
    private fun later(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        TestApp.settle(10)
    }

    /**
     * Replaces the active network's capabilities: with Wi-Fi when on is true, and with no
     * transport at all when it is false.
     */
    private fun setWifi(on: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Test
    fun tabsFollowTheNotificationExtrasTheMenuAndBack() {
        TestApp.signIn("alex@example.com", "secret1")
        // The message extra selects the message tab at start. onNewIntent with the like extra must
        // then switch the already open Home to the interaction tab.
        val home = home(Intent().putExtra("value_home_notification_message", true))
        assertTrue(tab(home) is MessageFragment)
        home.onNewIntent(Intent().putExtra("value_home_notification_like", true))
        TestApp.settle()
        assertTrue(tab(home) is InteractionFragment)
        home.findViewById<View>(R.id.menu_bottom_profile).performClick()
        TestApp.settle()
        assertTrue(tab(home) is ProfileFragment)
        // Back from another tab returns to the match tab. On the match tab, the first back keeps
        // Home open and only the second finishes it.
        home.onBackPressedDispatcher.onBackPressed()
        TestApp.settle()
        assertTrue(tab(home) is MatchFragment)
        home.onBackPressedDispatcher.onBackPressed()
        assertFalse(home.isFinishing)
        home.onBackPressedDispatcher.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun anEndedSessionLeavesForTheEntryScreen() {
        val session = TestApp.signIn("alex@example.com", "secret1")
        val home = home()
        // what the error handler sends when the server no longer takes the session
        RxBus.getInstance().value.emitFinish()
        TestApp.settle()
        // The started activities are drained until MainActivity turns up, since others may be
        // started before it. The stored access token must also be gone.
        assertTrue(generateSequence { shadowOf(home).nextStartedActivity }.any { it.component?.className == MainActivity::class.java.name })
        assertEquals(null, session.getToken()?.accessToken)
    }

    @Test
    fun badgesShowTheCountsAndThePushesAndClear() {
        TestApp.signIn("alex@example.com", "secret1")
        val home = home()
        // Bea, Carla and Eva's likes are unread on the server
        assertEquals(View.VISIBLE, badge(home, R.id.menu_bottom_interaction))
        assertEquals(View.GONE, badge(home, R.id.menu_bottom_message))
        // A local broadcast carrying the message badge extra turns that badge on.
        // decrementMessageBadge(1) hides it again, and resetLikeBadge hides the badge for likes.
        LocalBroadcastManager.getInstance(home).sendBroadcast(
            Intent("key_home_notifications").putExtra("value_home_notification_badge_message", true))
        TestApp.settle()
        assertEquals(View.VISIBLE, badge(home, R.id.menu_bottom_message))
        home.decrementMessageBadge(1)
        assertEquals(View.GONE, badge(home, R.id.menu_bottom_message))
        home.resetLikeBadge()
        assertEquals(View.GONE, badge(home, R.id.menu_bottom_interaction))
    }

    @Test
    fun showingHomeTellsTheServerTheUserIsOnline() {
        TestApp.signIn("alex@example.com", "secret1")
        // Status 0 is sent first so the user reads as offline. Building Home alone must then mark
        // the user online on the server.
        HttpClientHolder.retrofit!!.create(ApiService::class.java).updateStatus(mapOf("status" to 0)).blockingFirst()
        assertFalse(me().userOnline)
        home()
        assertTrue(me().userOnline)
    }

    @Test
    fun ratingFiveStarsOpensTheStoreListing() {
        TestApp.signIn("alex@example.com", "secret1")
        val home = home()
        // the server asks for a rating after 60 s
        later(61)
        // The first button leads to the star view. Five stars and its button must open the store
        // listing, and the valuation status read back afterwards is 0.
        dialog().findViewById<View>(R.id.dialog_valuation_btn_button).performClick()
        dialog().findViewById<RatingBar>(R.id.dialog_valuation_star_rating_rb_stars).rating = 5f
        dialog().findViewById<View>(R.id.dialog_valuation_star_rating_btn_button).performClick()
        TestApp.settle()
        assertEquals("market://details?id=" + home.packageName, shadowOf(home).nextStartedActivity.dataString)
        assertEquals(0, rated())
    }

    private fun rated() = HttpClientHolder.retrofit!!.create(ProfileApi::class.java)
        .checkValuation(mapOf<String, Any?>()).blockingFirst().body()!!.data!!.valuation!!.valuationStatus

    @Test
    fun threeStarsOrFewerAskForACommentInsteadOfTheStore() {
        TestApp.signIn("alex@example.com", "secret1")
        val home = home()
        later(61)
        dialog().findViewById<View>(R.id.dialog_valuation_btn_button).performClick()
        dialog().findViewById<RatingBar>(R.id.dialog_valuation_star_rating_rb_stars).rating = 2f
        dialog().findViewById<View>(R.id.dialog_valuation_star_rating_btn_button).performClick()
        // The comment is typed with surrounding spaces. The test checks only that no market link
        // is started and that the status reads 0, not what text the server received.
        dialog().findViewById<TextView>(R.id.dialog_valuation_star_rating_comment_comment_text_edit).text = " Too few people "
        dialog().findViewById<View>(R.id.dialog_valuation_star_rating_comment_btn_button).performClick()
        TestApp.settle()
        assertTrue(generateSequence { shadowOf(home).nextStartedActivity }.none { it.scheme == "market" })
        assertEquals(0, rated())
    }

    @Test
    fun aFreeUserIsOfferedVipAndDeclinedPaymentsChangeNothing() {
        TestApp.signIn("alex@example.com", "secret1")
        home()
        // Two seconds after Home shows, a free user is offered VIP. Continuing without any
        // purchase set must leave the user's level at 1.
        later(2)
        assertEquals("VIP for a month", dialog().findViewById<TextView>(R.id.dialog_payment_offer_vip_txt_headline).text)
        dialog().findViewById<View>(R.id.dialog_payment_offer_vip_continue).performClick()
        TestApp.settle()
        assertEquals(1, me().userLevel)
    }

    @Test
    fun aVipUserIsOfferedCoinsAndAPaidOfferAddsThem() {
        TestApp.signIn("bea@example.com", "secret2")
        home()
        later(2)
        assertEquals("200", dialog().findViewById<TextView>(R.id.dialog_payment_offer_coin_txt_coin).text.toString())
        // With coins_200 set as the purchase for the billing side to report, continuing the coin
        // offer must bring the server's balance to 210 once the 200 offered are added.
        BillingClient.Testing.setPurchase("coins_200")
        dialog().findViewById<View>(R.id.dialog_payment_offer_coin_continue).performClick()
        TestApp.settle(40)
        assertEquals(210, HttpClientHolder.retrofit!!.create(ProfileApi::class.java)
            .getCoin(mapOf<String, Any?>()).blockingFirst().body()!!.data!!.coin!!.coinQt)
    }

    @Test
    fun refusedPermissionsAreExplained() {
        TestApp.signIn("alex@example.com", "secret1")
        val home = home()
        // Home must have requested permissions during setup.
        assertTrue(generateSequence { shadowOf(home).nextStartedActivity }.any { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS })
        val refused = intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        // Refusing both location permissions must show the location explanation dialog; refusing
        // notifications must show the general permission dialog.
        home.onRequestPermissionsResult(6, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION), refused)
        assertNotNull(dialog().findViewById(R.id.dialog_location_btn_button))
        home.onRequestPermissionsResult(999, arrayOf(Manifest.permission.POST_NOTIFICATIONS), refused)
        assertNotNull(dialog().findViewById(R.id.dialog_permission_btn_button))
        // the location prompt was dealt with today: Home does not ask again
        val again = home()
        assertTrue(generateSequence { shadowOf(again).nextStartedActivity }.none { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS })
    }

    @Test
    fun theLocationFoundIsSavedOnTheServer() {
        TestApp.signIn("alex@example.com", "secret1")
        val app = RuntimeEnvironment.getApplication()
        // Fine location is granted, GPS is enabled and a last known position is set before Home is
        // built, so Home can read a position at once. PortoGeocoder turns that position into
        // Porto, which must reach the server as the user's city.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location("gps").apply { latitude = 41.15; longitude = -8.61 })
        home()
        assertEquals("Porto", me().userCity)
    }

    @Test
    fun theBannerShowsUnderTheTabs() {
        TestApp.signIn("alex@example.com", "secret1")
        val home = home()
        // Once Home has settled, the first child of the ad container must be an AdView.
        assertTrue(home.findViewById<android.view.ViewGroup>(R.id.home_ad_view).getChildAt(0) is AdView)
    }

    @Test
    fun tabSwitchesBringInterstitialsToFreeUsersOnly() {
        // The same loop runs for a free and a VIP account. Eight clicks alternate between the
        // interaction and match tabs. An ad dialog is recognised by a TextView reading Ad as the
        // first child of its content view.
        for ((email, password, ads) in listOf(Triple("alex@example.com", "secret1", true), Triple("bea@example.com", "secret2", false))) {
            TestApp.signIn(email, password)
            val home = home()
            repeat(8) { i ->
                home.findViewById<View>(if (i % 2 == 0) R.id.menu_bottom_interaction else R.id.menu_bottom_match).performClick()
                TestApp.settle(10)
            }
            assertEquals(ads, ShadowDialog.getShownDialogs().any { (it.window!!.decorView as ViewGroup).let { d ->
                d.findViewById<View>(android.R.id.content).let { c -> (c as ViewGroup).getChildAt(0) as? TextView }?.text == "Ad" } })
            // Finishing Home and resetting ShadowDialog keep the first account's dialogs out of
            // the second account's check.
            home.finish()
            ShadowDialog.reset()
        }
    }

    @Test
    fun offlineTheStoredCountsStillShowTheBadges() {
        TestApp.signIn("alex@example.com", "secret1")
        // A first Home run online stores the counts. The second, built with Wi-Fi off, must still
        // show the like badge from what was stored.
        home().finish()
        setWifi(false)
        val home = home()
        assertEquals(View.VISIBLE, badge(home, R.id.menu_bottom_interaction))
        // closing it lets later screens show their own connection dialog
        home.finish()
    }

    @Test
    fun withoutInternetTheConnectionDialogRetries() {
        TestApp.signIn("alex@example.com", "secret1")
        // one dialog at a time: forget one left on an earlier test's screen, which never closes
        DialogConnection.onDismissed()
        setWifi(false)
        val home = home()
        // With Wi-Fi off, Home's latest dialog is the no-internet AlertDialog. Turning Wi-Fi back
        // on and pressing its positive button must load Home's data again, so the like badge
        // appears.
        val offline = dialog() as androidx.appcompat.app.AlertDialog
        assertEquals(home.getString(R.string.no_internet_connection), offline.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        setWifi(true)
        offline.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.settle(40)
        assertEquals(View.VISIBLE, badge(home, R.id.menu_bottom_interaction))
    }
}
