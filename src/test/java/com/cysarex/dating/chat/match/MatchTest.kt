/*
 * Robolectric tests for the match tab's card stack: buttons, swipes, paging, empty and offline
 * states, and the dialogs for calls and photos. open signs in, runs optional server setup,
 * rebuilds HomeActivity into the shared home field and discards Home's first started activity.
 * cards lists the laid-out children last to first, because the top card is the last child. Server
 * state is checked directly through deck and sentLikes, which share the ProfileApi getter.
 */
package com.cysarex.dating.chat.match

import android.Manifest
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.network.HttpClientHolder
import app.network.ProfileApi
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.filter.view.FilterActivity
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.message.view.MessageChatActivity
import com.cysarex.dating.chat.profile.profile.view.ProfileEditActivity
import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity
import com.cysarex.dating.chat.store.vip.view.VipActivity
import com.cysarex.dating.chat.video.call.view.VideoCallActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import testing.TestApp

/** The match tab (Home's first tab): the card stack, its buttons and swipes, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MatchTest {

    /**
     * Reassigned by each open, so later calls act on the latest Home.
     */
    private lateinit var home: HomeActivity
    /**
     * A getter, so each access builds a ProfileApi from the current Retrofit.
     */
    private val api get() = HttpClientHolder.retrofit!!.create(ProfileApi::class.java)

    /** Signs in, runs [before] against the server, then opens Home, whose first tab is this one. */
    private fun open(email: String, password: String, before: () -> Unit = {}) {
        TestApp.signIn(email, password)
        before()
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        TestApp.settle()
        // Consuming this intent leaves later nextStartedActivity calls free to see only what the
        // test causes.
        shadowOf(home).nextStartedActivity // Home's own location permission request
    }

    private fun stack() = home.findViewById<RecyclerView>(R.id.match_card_stack_view)

    /** The names on the cards laid out, top card first. */
    private fun cards() = (stack().childCount - 1 downTo 0).map {
        // Only laid-out cards are read. With four users in the adapter, three names come back.
        stack().getChildAt(it).findViewById<TextView>(R.id.item_match_txt_name).text.toString()
    }

    private fun click(id: Int) {
        home.findViewById<View>(id).performClick()
        TestApp.settle(60)
    }

    /** A finger drag across the top card by dx pixels, then let go. */
    private fun drag(dx: Float) {
        val v = stack()
        val t = SystemClock.uptimeMillis()
        val x = v.width / 2f
        val y = v.height / 2f
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Ten moves of dx/10 each. With dx = 200, x steps through x+20, x+40 and so on to x+200.
        for (i in 1..10) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0))
        // Lifting the finger 500 ms after it went down ends the gesture, so the stack can decide
        // whether the card leaves or returns.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x + dx, y, 0))
        TestApp.settle(60)
    }

    /**
     * Asks the server for the first page of cards for the signed-in user, independent of the
     * screen.
     */
    private fun deck() = api.getUsers(mapOf("users_offset" to "0")).blockingFirst().body()!!.data!!.users!!.map { it.userName }
    private fun sentLikes() = api.fetchLikesSent(mapOf()).blockingFirst().body()!!.data!!.likes!!.map { it.likeUserId }
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    @Test
    fun cardsShowTheUsersThePreferenceFitsATapOpensTheProfile() {
        open("alex@example.com", "secret1")
        // The adapter holds all four fitting users, although only three are laid out.
        assertEquals(4, stack().adapter!!.itemCount)
        assertEquals(listOf("Carla, 31", "Dana, 24", "Eva, 35"), cards())
        // The last child is the top card, and its user id is passed to the profile.
        stack().getChildAt(stack().childCount - 1).performClick()
        val profile = shadowOf(home).nextStartedActivity
        assertEquals(ProfileViewActivity::class.java.name, profile.component!!.className)
        assertEquals("3", profile.getStringExtra("key_profile_view_user_id"))
    }

    @Test
    fun theNextPageLoadsWhenThreeCardsAreLeft() {
        open("alex@example.com", "secret1") {
            // Eight newcomers plus the seeded users fill a first page of 10 cards.
            repeat(8) { api.register(mapOf("user_name" to "Newcomer", "user_gender" to 2)).blockingFirst() }
        }
        assertEquals(10, stack().adapter!!.itemCount)
        // Six nopes leave four cards still to show, with no new page requested.
        repeat(6) { click(R.id.match_fab_nope) }
        assertEquals(10, stack().adapter!!.itemCount)
        click(R.id.match_fab_nope)
        // The seventh nope leaves three cards and fetches the next page: 10 + 2 = 12 items.
        assertEquals(12, stack().adapter!!.itemCount)
    }

    @Test
    fun likeAndNopeByButtonAndBySwipeUntilTheDeckIsEmpty() {
        open("alex@example.com", "secret1")
        click(R.id.match_fab_like)
        assertEquals("Dana, 24", cards()[0])
        drag(20f) // too short: the card goes back
        assertEquals("Dana, 24", cards()[0])
        // A leftward swipe acts as nope and the rightward one as like.
        drag(-200f)
        drag(200f)
        click(R.id.match_fab_nope)
        assertEquals(emptyList<String>(), cards())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.match_empty).visibility)
        assertEquals(setOf("2", "3", "5"), sentLikes().toSet()) // Bea (seed), Carla, Eva
        assertEquals(emptyList<String>(), deck())

        // A newcomer fits the preference: saving the filter from the empty state brings a card and every button back.
        api.register(mapOf("user_name" to "Newcomer", "user_gender" to 2)).blockingFirst()
        // The filter opens for a result, which the test has to deliver back to Home itself.
        click(R.id.match_empty_btn_filter)
        val request = shadowOf(home).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(FilterActivity::class.java, request.intent).setup().get()
        TestApp.settle()
        filter.findViewById<View>(R.id.filter_btn_save).performClick()
        TestApp.settle()
        // Passes the filter's own result code and intent to Home, as if the filter screen had
        // returned.
        shadowOf(home).receiveResult(request.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        TestApp.settle()
        assertEquals(1, cards().size)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(R.id.match_fab_like, R.id.match_fab_call,
            R.id.match_fab_message).map { home.findViewById<View>(it).visibility })
    }

    @Test
    fun rewindOpensVipBelowLevelThreeAndBringsTheCardBackAtIt() {
        open("alex@example.com", "secret1")
        // This account is below the level that allows rewind, so VipActivity opens.
        click(R.id.match_fab_return)
        assertEquals(VipActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // Reopening as another account rebuilds Home with that account's cards.
        open("bea@example.com", "secret2")
        click(R.id.match_fab_nope)
        assertEquals(listOf("Hugo, 41"), cards())
        click(R.id.match_fab_return)
        // Rewind puts the card passed over back on top.
        assertEquals(listOf("Filipe, 33", "Hugo, 41"), cards())
    }

    @Test
    fun messageButtonOpensTheChatWithTheTopUser() {
        open("alex@example.com", "secret1")
        click(R.id.match_fab_message)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(MessageChatActivity::class.java.name, intent.component!!.className)
        assertEquals("Carla", intent.getStringExtra("key_message_chat_message_user_name"))
        // The chat receives the top card's name and user id.
        assertEquals("3", intent.getStringExtra("key_message_chat_message_to"))
    }

    @Test
    fun callButtonAsksForCameraThenOpensTheCallOrTheNoCoinsDialog() {
        open("alex@example.com", "secret1")
        click(R.id.match_fab_call) // the system request is answered as refused here: the app explains and offers to allow
        assertEquals("Allow", dialogText(R.id.dialog_permission_btn_button))
        // Consumes the system request so the next check sees nothing further started.
        shadowOf(home).nextStartedActivity // the system permission request
        assertNull(shadowOf(home).nextStartedActivity)
        // Camera and microphone are granted together; the call opens only with both.
        shadowOf(home.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        click(R.id.match_fab_call)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(VideoCallActivity::class.java.name, intent.component!!.className)
        assertEquals("Carla", (intent.getSerializableExtra("key_video_call_user") as User).userName)
        // The coin extra carries a coinQt of 80.
        assertEquals(80, (intent.getSerializableExtra("key_video_call_coin") as Coin).coinQt)

        // This account lacks the coins for a call, so no call screen opens and a toast and a
        // dialog explain the price.
        open("hugo@example.com", "secret8")
        shadowOf(home.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        click(R.id.match_fab_call)
        assertNull(shadowOf(home).nextStartedActivity)
        assertEquals("You don't have enough coins for a call", ShadowToast.getTextOfLatestToast())
        assertEquals("Private calls are charged 20 coins per minute.", dialogText(R.id.dialog_coin_txt_subtitle))
    }

    @Test
    fun likeWithoutAPhotoAsksToAddOne() {
        open("gina@example.com", "secret7") {
            // Deletes the account's first photo before Home opens.
            val photo = api.getProfile(mapOf()).blockingFirst().body()!!.data!!.photos!![0]
            api.deletePhoto(mapOf("photo_id" to photo.photoId)).blockingFirst()
        }
        click(R.id.match_fab_like)
        assertEquals("Alex only accepts contacts from profiles with a photo.", dialogText(R.id.dialog_add_photo_txt_subtitle))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_add_photo_btn_continue).performClick()
        // Continuing from the dialog opens the profile editor.
        assertEquals(ProfileEditActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun offlineShowsRetryWhichLoadsTheCardsOnceOnline() {
        TestApp.signIn("alex@example.com", "secret1")
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The original capabilities are kept so the network can be restored later.
        val wifi = cm.getNetworkCapabilities(cm.activeNetwork)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        TestApp.settle()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.match_internet).visibility)
        assertTrue(cards().isEmpty())
        // Restoring the saved capabilities lets the retry button load the cards.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        click(R.id.match_internet_btn_update)
        assertFalse(home.findViewById<View>(R.id.match_internet).isShown)
        assertEquals("Carla, 31", cards()[0])
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog // the connection dialog, still up
        // Closing the leftover dialog must not clear the cards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.settle()
        assertFalse(dialog.isShowing)
        assertEquals("Carla, 31", cards()[0])
    }
}
