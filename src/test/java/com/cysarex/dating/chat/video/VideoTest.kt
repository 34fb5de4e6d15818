/*
 * Covers the random video match and the online video list. Each test signs in with camera and
 * microphone granted, starts a screen with the extras it reads, settles, and checks the texts
 * shown and the activity started next.
 */
package com.cysarex.dating.chat.video

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.store.coin.view.CoinActivity
import com.cysarex.dating.chat.video.call.view.VideoCallActivity
import com.cysarex.dating.chat.video.online.view.VideoOnlineFragment
import com.cysarex.dating.chat.video.random.view.VideoRandomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.TestApp

/** The random video (search, partner found, call) and the list of users online for video. */
@RunWith(RobolectricTestRunner::class)
class VideoTest {

    /**
     * Grants the permissions on the application shadow, so the video screens find CAMERA and
     * RECORD_AUDIO already held.
     */
    private fun signIn(email: String, password: String) {
        TestApp.signIn(email, password)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    /** The random video as its extras ask: the coins known so far and the genre to meet. */
    private fun random(coins: String) = Robolectric.buildActivity(VideoRandomActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), VideoRandomActivity::class.java)
            .putExtra(VideoRandomActivity.VIDEO_RANDOM_COIN_QUANTITY, coins)
            .putExtra(VideoRandomActivity.VIDEO_RANDOM_WHICH_GENRE_TO_SEARCH, "WOMEN")).setup().get()

    /**
     * Throws if the view has no child with that id, since findViewById then returns null.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun randomVideoFindsPartnerAndStartsCall() {
        signIn("alex@example.com", "secret1")
        val activity = random("100")
        TestApp.settle()
        val root = activity.window.decorView
        assertTrue(text(root, R.id.video_random_user_txt_name).startsWith("Bea"))
                // The extra said 100, but 90 is expected once the search has settled. The coin
                // view therefore shows a value the screen derived, not the extra as given.
                assertEquals("90", text(root, R.id.view_item_coin_value))
        root.findViewById<View>(R.id.video_random_user_btn_start).performClick()
        TestApp.settle()
        // The status ends with the single ellipsis character, not three dots.
        assertEquals("Calling Bea…", text(root, R.id.video_random_call_txt_status))
    }

    @Test
    fun randomVideoWithoutCoinsOffersStore() {
        signIn("hugo@example.com", "secret8")
        val activity = random("0")
        TestApp.settle()
        val dialog = ShadowDialog.getLatestDialog()
        // text() needs a View, so the title is looked up in the dialog's decor view.
        assertEquals("You need more coins to talk with women", text(dialog.window!!.decorView, R.id.dialog_coin_continue_gender_txt_title))
        dialog.findViewById<View>(R.id.dialog_coin_continue_gender_btn_button_store).performClick()
        assertEquals(CoinActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The store button both opens CoinActivity and finishes the random screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onlineListShowsUsersAndCallOpensCallScreen() {
        signIn("alex@example.com", "secret1")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment and creates its view at once, so the settle that follows
        // covers its loading.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, VideoOnlineFragment()).commitNow()
        TestApp.settle()
        val list = host.findViewById<RecyclerView>(R.id.video_online_rv)
        // The list is laid out at 1000 by 4000 so the adapter binds rows. Before layout,
        // findViewHolderForAdapterPosition(0) gives null.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(text(row, R.id.item_video_online_txt_name).startsWith("Bea"))
        row.findViewById<View>(R.id.item_video_online_fab_icon_call).performClick()
        TestApp.settle()
        val call = shadowOf(host).nextStartedActivity
        assertEquals(VideoCallActivity::class.java.name, call.component!!.className)
        // The call screen gets a serialized Coin under key_video_call_coin, holding 80 here.
        assertEquals(80, (call.getSerializableExtra("key_video_call_coin") as Coin).coinQt)
    }
}
