/*
 * Robolectric tests for the interaction tab's likes and visits lists and for the likes-sent
 * screen, each run against the server that TestApp signs in to. Each test sets up server data
 * through ProfileApi before building HomeActivity, so the screen loads that data when it starts.
 * Visits are made by signing in as one account, viewing a profile and then calling switchTo, which
 * swaps the device session without resetting the server. Assertions read names from the
 * RecyclerView's laid-out children. A locked row is unlocked by clicking it and then closing the
 * latest dialog.
 */
package com.cysarex.dating.chat.interaction

import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common.SessionStorage
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.session2.SessionWriter
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.interaction.view.ILikeActivity
import com.cysarex.dating.chat.match.view.MatchFragment
import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity
import com.cysarex.dating.chat.store.vip.view.VipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import testing.TestApp

/** The interaction tab (likes and visits received) and the likes sent. */
@RunWith(RobolectricTestRunner::class)
class InteractionTest {

    /**
     * Builds a new ProfileApi from the shared Retrofit on every call. The !! throws if no client
     * exists yet, so call it only after TestApp.signIn.
     */
    private fun api() = HttpClientHolder.retrofit!!.create(ProfileApi::class.java)

    /** Signs in on this device without the server starting afresh. */
    private fun switchTo(email: String, password: String) {
        // Blocks for the first login response, and each !! asserts a field is present. A refused
        // login therefore throws here instead of leaving the old session in place.
        val data = api().login(mapOf("user_email" to email, "user_password" to password)).blockingFirst().body()!!.data!!
        // Writing the new user and token into the app's session storage makes the next
        // HomeActivity built load as this account.
        SessionWriter(SessionStorage(RuntimeEnvironment.getApplication())).onUserTokenReceived(data.user!!, data.token!!)
    }

    /**
     * Runs HomeActivity up to resumed, then settles pending work so the first tab's data is loaded
     * before any assertion.
     */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { TestApp.settle(40) }

    /**
     * Clicks a bottom-menu item and settles, so the chosen tab's fragment has fetched and bound
     * its list.
     */
    private fun open(home: HomeActivity, item: Int) {
        home.findViewById<View>(item).performClick()
        TestApp.settle(40)
    }

    /** The names in a list, in order. */
    private fun names(list: RecyclerView, nameId: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(nameId).text.toString() }

    /**
     * Matches by prefix, so one call finds a row both while locked (bare name) and after unlocking
     * (name plus age). It searches only the children laid out on screen and throws
     * NoSuchElementException when none match.
     */
    private fun row(list: RecyclerView, name: String, nameId: Int) =
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(nameId).text.startsWith(name) }

    /** Closes the ads stand-in's rewarded ad, which earns the reward. */
    private fun watchAd() {
        // Settling first lets the dialog opened by the row click exist before getLatestDialog
        // reads it.
        TestApp.settle()
        ShadowDialog.getLatestDialog().dismiss()
        // Settling afterwards lets the list rebind the row with its unlocked text.
        TestApp.settle(40)
    }

    @Test
    fun likesReceivedAreLockedUntilAnAdIsWatched() {
        TestApp.signIn("alex@example.com", "secret1")
        val home = home()
        open(home, R.id.menu_bottom_interaction)
        val list = home.findViewById<RecyclerView>(R.id.like_rv)
        // While locked, rows show only the name, with no age.
        assertEquals(listOf("Eva", "Carla", "Bea"), names(list, R.id.item_like_txt_name))
        // The tab's notification badge is gone once the tab is opened.
        assertEquals(View.GONE, home.findViewById<View>(R.id.menu_bottom_interaction).findViewById<View>(R.id.notifications_badge).visibility)
        row(list, "Eva", R.id.item_like_txt_name).performClick()
        watchAd()
        // The row is looked up again instead of reused, because the list may rebind its views
        // after the reward.
        assertEquals("Eva, 35", row(list, "Eva", R.id.item_like_txt_name).findViewById<TextView>(R.id.item_like_txt_name).text)
        row(list, "Eva", R.id.item_like_txt_name).performClick()
        // A click on the row once it is unlocked opens the profile instead of an ad.
        assertEquals(ProfileViewActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun visitsReceivedAreLockedUntilAnAdIsWatched() {
        TestApp.signIn("carla@example.com", "secret3")
        // Recorded under the first account, this profile view appears as a visit for the account
        // switched to next.
        api().getProfileView(mapOf("profile_user_id" to "1")).blockingFirst()
        switchTo("alex@example.com", "secret1")
        val home = home()
        open(home, R.id.menu_bottom_interaction)
        (home.findViewById<View>(R.id.interaction_pager) as ViewPager2).currentItem = 1
        // Settling after the page change lets the visits page fetch and lay out its list.
        TestApp.settle(40)
        val list = home.findViewById<RecyclerView>(R.id.visit_rv)
        assertEquals(listOf("Carla"), names(list, R.id.item_visit_txt_name))
        list.getChildAt(0).performClick()
        watchAd()
        assertEquals("Carla, 31", names(list, R.id.item_visit_txt_name)[0])
    }

    @Test
    fun visitsComeInPagesAsTheListIsScrolled() {
        TestApp.signIn("carla@example.com", "secret3")
        // Twelve profile views give twelve visit entries on the server.
        repeat(12) { api().getProfileView(mapOf("profile_user_id" to "1")).blockingFirst() }
        switchTo("alex@example.com", "secret1")
        val home = home()
        open(home, R.id.menu_bottom_interaction)
        (home.findViewById<View>(R.id.interaction_pager) as ViewPager2).currentItem = 1
        TestApp.settle(40)
        val list = home.findViewById<RecyclerView>(R.id.visit_rv)
        // Only the first page is loaded at first: 10 of the 12 entries.
        assertEquals(10, list.adapter!!.itemCount)
        // Each large scroll followed by a settle can trigger the next page; three rounds are
        // enough to reach 10 + 2 = 12.
        repeat(3) { list.scrollBy(0, 10000); TestApp.settle(20) }
        assertEquals(12, list.adapter!!.itemCount)
    }

    @Test
    fun offlineTheLikesKeptOnTheDeviceStillShow() {
        TestApp.signIn("alex@example.com", "secret1")
        // A first, online opening of the tab lets the likes be kept on the device.
        open(home(), R.id.menu_bottom_interaction)
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // An empty NetworkCapabilities makes the active network look unconnected to the app.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        // A second HomeActivity is built so the tab loads again while offline and must fall back
        // to the stored likes.
        val home = home()
        open(home, R.id.menu_bottom_interaction)
        assertEquals(listOf("Eva", "Carla", "Bea"), names(home.findViewById(R.id.like_rv), R.id.item_like_txt_name))
        // closing it lets later screens show their own connection dialog
        home.finish()
    }

    @Test
    fun lockedReadLikesAndVisitsOpenVipAndNoLikesLeadBackToMatch() {
        TestApp.signIn("carla@example.com", "secret3")
        api().getProfileView(mapOf("profile_user_id" to "1")).blockingFirst()
        switchTo("alex@example.com", "secret1")
        // The likes are fetched here before Home opens. The click below is then expected to start
        // VipActivity rather than an ad.
        api().fetchLikes(mapOf<String, Any?>()).blockingFirst()
        val home = home()
        open(home, R.id.menu_bottom_interaction)
        home.findViewById<RecyclerView>(R.id.like_rv).getChildAt(0).performClick()
        assertEquals(VipActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // Visits are likewise fetched before the visits page is shown.
        api().fetchVisits(mapOf<String, Any?>()).blockingFirst()
        (home.findViewById<View>(R.id.interaction_pager) as ViewPager2).currentItem = 1
        TestApp.settle(40)
        home.findViewById<RecyclerView>(R.id.visit_rv).getChildAt(0).performClick()
        assertEquals(VipActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // Signing in an account with no likes received leads to the empty state.
        TestApp.signIn("hugo@example.com", "secret8")
        val empty = home()
        open(empty, R.id.menu_bottom_interaction)
        // The empty state's button switches Home's fragment container to the match screen.
        empty.findViewById<View>(R.id.like_empty_btn_find).performClick()
        // Settling lets the fragment transaction commit before the container is inspected.
        TestApp.settle()
        assertTrue(empty.supportFragmentManager.findFragmentById(R.id.home_fragment) is MatchFragment)
    }

    @Test
    fun likesSentOpenFromTheProfileTab() {
        TestApp.signIn("alex@example.com", "secret1")
        val home = home()
        open(home, R.id.menu_bottom_profile)
        home.findViewById<View>(R.id.profile_btn_liked).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ILikeActivity::class.java.name, intent.component!!.className)
        // Building ILikeActivity from the captured intent keeps whatever extras the profile tab
        // put on it.
        val sent = Robolectric.buildActivity(ILikeActivity::class.java, intent).setup().get()
        TestApp.settle(40)
        // Likes sent show name and age, with no locked state.
        assertEquals(listOf("Bea, 26"), names(sent.findViewById(R.id.i_like_rv), R.id.item_like_txt_name))
    }
}
