/*
 * Reaches the Nearby screen the way a user does, from Home's match menu, and checks its list and
 * its row click. open signs in, builds Home and settles, and discards the activity Home starts by
 * itself. It then follows the menu's intent into NearbyActivity.
 */
package com.cysarex.dating.chat.nearby

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.nearby.view.NearbyActivity
import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.TestApp

/** Nearby, opened from the match tab's menu: the users of the same country, own city first; a row opens the profile. */
@RunWith(RobolectricTestRunner::class)
class NearbyTest {

    private fun open(email: String, password: String): NearbyActivity {
        TestApp.signIn(email, password)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        TestApp.settle()
        // Consumes Home's own start, so the next nextStartedActivity is the one from the menu
        // click.
        shadowOf(home).nextStartedActivity // Home's own location permission request
        shadowOf(home).clickMenuItem(R.id.menu_match_nearby)
        val nearby = Robolectric.buildActivity(NearbyActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        TestApp.settle()
        return nearby
    }

    @Test
    fun nearbyListsUsersAndARowOpensTheProfile() {
        val nearby = open("alex@example.com", "secret1")
        val list = nearby.findViewById<RecyclerView>(R.id.nearby_rv)
        // Rows show name and age in this exact order, as the server returns them.
        assertEquals(listOf("Bea, 26", "Eva, 35", "Gina, 28", "Carla, 31"),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_nearby_txt_name).text.toString() })
        // The second row, Eva, opens the profile of user 5.
        list.getChildAt(1).performClick()
        val intent = shadowOf(nearby).nextStartedActivity
        assertEquals(ProfileViewActivity::class.java.name, intent.component!!.className)
        assertEquals("5", intent.getStringExtra("key_profile_view_user_id"))
    }

    @Test
    fun nobodyInTheCountryShowsTheEmptyText() {
        // Dana has no other users in her country, so the list is empty and the empty text is
        // visible.
        val nearby = open("dana@example.com", "secret4")
        assertEquals(0, nearby.findViewById<RecyclerView>(R.id.nearby_rv).childCount)
        assertEquals(View.VISIBLE, nearby.findViewById<View>(R.id.nearby_empty).visibility)
    }
}
