/*
 * Drives the coin store, the VIP store, the VIP preview and the Home store offer through
 * BillingClient and the server that TestApp.signIn resets. It checks balances, dialogs, toasts and
 * which screen starts next. A billing flow pays only after Testing.setPurchase for that product
 * id; otherwise it ends canceled. After each click the test calls TestApp.settle, often for 40
 * rounds, so that billing callbacks, server calls and their results reach the main thread before
 * anything is read.
 */
package com.cysarex.dating.chat.store

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.help.view.HelpActivity
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.store.coin.view.CoinActivity
import com.cysarex.dating.chat.store.vip.view.VipActivity
import com.cysarex.dating.chat.store.vip.view.VipUserPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import testing.TestApp
import java.util.concurrent.TimeUnit

/** The coin and VIP stores: products with store prices, a paid purchase credited by the server, an unpaid one not. */
@RunWith(RobolectricTestRunner::class)
class StoreTest {

    /**
     * This reset is needed because owned purchases and paid marks are static in BillingClient. A
     * vip_month bought in one test stays owned, so a later subscribe would end ITEM_ALREADY_OWNED.
     * A mark left unused would make an unpaid flow pay.
     */
    @Before
    fun freshPlayAccount() = BillingClient.Testing.reset()

    /**
     * Each call builds a new CoinActivity and settles it, so the rows and balance come from a
     * fresh start. Tests call it again to read a balance after a purchase.
     */
    private fun coins() = Robolectric.buildActivity(CoinActivity::class.java).setup().get().also { TestApp.settle() }

    private fun vip() = Robolectric.buildActivity(VipActivity::class.java).setup().get().also { TestApp.settle() }

    /**
     * A RecyclerView has no child rows until it is laid out, so getChildAt would give null.
     * measure(0, 0) passes UNSPECIFIED specs, and layout gives a 1000 by 2000 area.
     */
    private fun list(activity: android.app.Activity, id: Int) = activity.findViewById<RecyclerView>(id)!!.also {
        it.measure(0, 0); it.layout(0, 0, 1000, 2000)
    }

    private fun dialogTitle() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString()

    private fun balance(activity: CoinActivity) = activity.findViewById<TextView>(R.id.coin_txt_value)!!.text.toString()

    @Test
    fun buyingCoinsAddsThemToTheBalance() {
        TestApp.signIn("alex@example.com", "secret1")
        val activity = coins()
        // Alex starts at 100 coins. After coins_50 is paid and the done dialog is confirmed, the
        // balance must read 150.
        assertEquals("100", balance(activity))
        val rows = list(activity, R.id.coin_rv)
        assertEquals(3, rows.adapter!!.itemCount)
        assertEquals("$0.99", rows.getChildAt(0).findViewById<TextView>(R.id.item_coin_btn_price)!!.text.toString())
        // launchBillingFlow removes the mark when it uses it, so the mark must be set before the
        // click and pays for one flow only. The test relies on row 0 being coins_50.
        BillingClient.Testing.setPurchase("coins_50")
        rows.getChildAt(0).performClick()
        // Forty rounds of a 25 ms sleep plus a main-looper idle, twice the default. The purchase
        // passes from the billing callback to the server and back before the dialog appears.
        TestApp.settle(40)
        assertEquals(activity.getString(R.string.store_purchase_done_title), dialogTitle())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.settle()
        assertEquals("150", balance(activity))
        activity.findViewById<View>(R.id.coin_btn_help)!!.performClick()
        assertEquals(HelpActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun subscribingMakesTheUserVipAndClosesTheStore() {
        TestApp.signIn("alex@example.com", "secret1")
        val activity = vip()
        assertEquals(2, list(activity, R.id.vip_rv).adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.vip_txt_status)!!.visibility)
        BillingClient.Testing.setPurchase("vip_month")
        activity.findViewById<View>(R.id.vip_btn_subscribe)!!.performClick()
        TestApp.settle(40)
        assertEquals(activity.getString(R.string.store_vip_done), ShadowToast.getTextOfLatestToast())
        // A paid subscription closes the store. A fresh VipActivity then shows the status view, so
        // the VIP state outlives this screen.
        assertTrue(activity.isFinishing)
        assertEquals(View.VISIBLE, vip().findViewById<View>(R.id.vip_txt_status)!!.visibility)
    }

    @Test
    fun unpaidPurchasesChangeNothing() {
        TestApp.signIn("alex@example.com", "secret1")
        val store = coins()
        // No mark is set, so the flow ends USER_CANCELED and a fresh store still shows 100.
        list(store, R.id.coin_rv).getChildAt(1).performClick()
        TestApp.settle()
        assertEquals(store.getString(R.string.store_purchase_canceled), ShadowToast.getTextOfLatestToast())
        assertEquals("100", balance(coins()))

        val vip = vip()
        // Both stores show the same canceled text. Without clearing, the coin store's toast would
        // pass the VIP assertion even if the VIP store showed none.
        ShadowToast.reset()
        vip.findViewById<View>(R.id.vip_btn_subscribe)!!.performClick()
        TestApp.settle()
        assertEquals(vip.getString(R.string.store_purchase_canceled), ShadowToast.getTextOfLatestToast())
        assertFalse(vip.isFinishing)
        assertEquals(View.GONE, vip().findViewById<View>(R.id.vip_txt_status)!!.visibility)
    }

    @Test
    fun previewLeadsBackToTheStore() {
        TestApp.signIn("alex@example.com", "secret1")
        val store = vip()
        store.findViewById<View>(R.id.vip_btn_preview)!!.performClick()
        val preview = shadowOf(store).nextStartedActivity
        assertEquals(VipUserPreviewActivity::class.java.name, preview.component!!.className)
        assertTrue(store.isFinishing)
        // The preview is built with the intent the store sent, so it gets the same extras.
        val activity = Robolectric.buildActivity(VipUserPreviewActivity::class.java, preview).setup().get()
        activity.findViewById<View>(R.id.vip_preview_btn)!!.performClick()
        assertEquals(VipActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** Home as the user opens it, until its delayed store offer has shown: the offer dialog. */
    private fun homeOffer(): android.app.Dialog {
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        TestApp.settle()
        // Moves the main looper's clock 2 seconds ahead so the offer that Home posted with a delay
        // runs. The settle after it lets the calls it starts finish.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        TestApp.settle()
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    @Test
    fun homeOfferMakesANewUserVip() {
        TestApp.signIn("alex@example.com", "secret1")
        val offer = homeOffer()
        BillingClient.Testing.setPurchase("vip_month")
        offer.findViewById<View>(R.id.dialog_payment_offer_vip_continue)!!.performClick()
        TestApp.settle(40)
        assertEquals(View.VISIBLE, vip().findViewById<View>(R.id.vip_txt_status)!!.visibility)
    }

    @Test
    fun homeOfferSellsCoinsToAVip() {
        TestApp.signIn("bea@example.com", "secret2")
        val offer = homeOffer()
        // Bea is the VIP case. Her offer shows 200 coins, and after coins_200 is paid a fresh coin
        // store shows 210.
        assertEquals("200", offer.findViewById<TextView>(R.id.dialog_payment_offer_coin_txt_coin)!!.text.toString())
        BillingClient.Testing.setPurchase("coins_200")
        offer.findViewById<View>(R.id.dialog_payment_offer_coin_continue)!!.performClick()
        TestApp.settle(40)
        assertEquals("210", balance(coins()))
    }

    private fun wifi(on: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Replaces the capabilities of the active network. With on false they carry no transport
        // at all, and the store then reports no internet.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Test
    fun aPurchaseTheServerMissedIsCreditedAtTheNextStoreStart() {
        TestApp.signIn("alex@example.com", "secret1")
        val store = coins()
        // Wi-Fi goes off after the store has loaded, so only the purchase's server call meets no
        // network. Billing still pays and keeps the purchase in its shared owned list. A store
        // built after Wi-Fi returns can find it and credit it, taking 100 to 150.
        wifi(false)
        BillingClient.Testing.setPurchase("coins_50")
        list(store, R.id.coin_rv).getChildAt(0).performClick()
        TestApp.settle(40)
        assertEquals(store.getString(R.string.no_internet_connection), dialogTitle())
        wifi(true)
        val again = coins()
        TestApp.settle(40)
        assertEquals(again.getString(R.string.store_purchase_done_title), dialogTitle())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.settle()
        assertEquals("150", balance(again))
    }
}
