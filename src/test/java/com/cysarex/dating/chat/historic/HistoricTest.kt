/*
 * Tests the call history, built after a chosen number of calls. open signs in, requests a call to
 * user id 3 the given number of times, builds HistoricActivity and grants camera and microphone.
 * The tests check the first row's name, that tapping the row starts ProfileViewActivity and that
 * its call icon starts VideoCallActivity. With no calls, the empty view must be visible. After
 * five calls, the icon must start nothing and show a no-coins toast and dialog.
 */
package com.cysarex.dating.chat.historic

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.HttpClientHolder
import app.network.ProfileApi
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.historic.view.HistoricActivity
import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity
import com.cysarex.dating.chat.video.call.view.VideoCallActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.TestApp

/** The call history (opened from a call notification): a row per call, the row opens the profile, its icon calls again. */
@RunWith(RobolectricTestRunner::class)
class HistoricTest {

    /** Alex calls Carla [calls] times (20 coins each), then opens the history. */
    private fun open(calls: Int): HistoricActivity {
        TestApp.signIn("alex@example.com", "secret1")
        val api = HttpClientHolder.retrofit!!.create(ProfileApi::class.java)
        // The calls go straight through the API before the screen exists, so the history loads
        // with them already on the server; blockingFirst waits for each call to finish.
        repeat(calls) { api.getCallUser(mapOf("call_user_id" to "3")).blockingFirst() }
        val historic = Robolectric.buildActivity(HistoricActivity::class.java).setup().get()
        TestApp.settle()
        // Permissions are granted after setup but before any test taps the call icon, so the call
        // path is not held up by a permission request.
        shadowOf(historic.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        return historic
    }

    /**
     * Only the list's first child is read, which is enough because every test here taps or reads a
     * single call row.
     */
    private fun row(historic: HistoricActivity) = historic.findViewById<RecyclerView>(R.id.historic_rv).getChildAt(0)

    @Test
    fun historyShowsTheCallRowOpensProfileIconCallsAgain() {
        val historic = open(1)
        assertEquals("Carla, 31", row(historic).findViewById<TextView>(R.id.item_historic_txt_name).text.toString())
        row(historic).performClick()
        assertEquals(ProfileViewActivity::class.java.name, shadowOf(historic).nextStartedActivity.component!!.className)
        row(historic).findViewById<View>(R.id.item_historic_img_icon_call_send).performClick()
        TestApp.settle()
        assertEquals(VideoCallActivity::class.java.name, shadowOf(historic).nextStartedActivity.component!!.className)
    }

    @Test
    fun noCallsShowsTheEmptyText() {
        val historic = open(0)
        assertEquals(View.VISIBLE, historic.findViewById<View>(R.id.historic_empty).visibility)
    }

    @Test
    fun callingAgainWithoutCoinsShowsTheNoCoinsDialog() {
        // At 20 coins a call, 5 calls spend 100 coins, which the test expects to leave too few for
        // another call.
        val historic = open(5) // 100 coins spent
        row(historic).findViewById<View>(R.id.item_historic_img_icon_call_send).performClick()
        TestApp.settle()
        // Null means no activity was started: the call was refused before reaching the call
        // screen.
        assertNull(shadowOf(historic).nextStartedActivity)
        assertEquals("You don't have enough coins for a call", ShadowToast.getTextOfLatestToast())
        assertEquals("Private calls are charged 20 coins per minute.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_coin_txt_subtitle).text.toString())
    }
}
