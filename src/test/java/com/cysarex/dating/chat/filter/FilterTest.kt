/*
 * Walks the match tab's filter from Home. After signing in, Home is built and its toolbar home
 * item starts FilterActivity for a result, and the filter is built from that same intent. The test
 * checks that the saved preference is shown, then picks men and an age range of 30 to 45, and
 * saves. It hands the result back to Home, whose card stack must then show exactly the two names
 * asserted.
 */
package com.cysarex.dating.chat.filter

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.filter.view.FilterActivity
import com.cysarex.dating.chat.home.view.HomeActivity
import com.google.android.material.slider.RangeSlider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.TestApp

/** The match tab's filter: it shows the saved preference, saves a new one, and the tab reloads its cards by it. */
@RunWith(RobolectricTestRunner::class)
class FilterTest {

    @Test
    fun filterLoadsSavesAndTheMatchTabApplies() {
        TestApp.signIn("alex@example.com", "secret1")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        TestApp.settle()
        // Home starts its own permission request on setup. Taking it off the started-activity
        // queue lets the next read find the filter's request.
        shadowOf(home).nextStartedActivity // Home's own location permission request
        shadowOf(home).clickMenuItem(android.R.id.home)
        val request = shadowOf(home).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(FilterActivity::class.java, request.intent).setup().get()
        TestApp.settle()
        assertTrue(filter.findViewById<RadioButton>(R.id.filter_rb_woman).isChecked)
        assertEquals("Age: 18 – 40", filter.findViewById<TextView>(R.id.filter_txt_age).text.toString())

        filter.findViewById<View>(R.id.filter_rb_man).performClick()
        filter.findViewById<RangeSlider>(R.id.filter_slider_age).values = listOf(30f, 45f)
        filter.findViewById<View>(R.id.filter_btn_save).performClick()
        TestApp.settle()
        assertEquals(Activity.RESULT_OK, shadowOf(filter).resultCode)
        assertTrue(filter.isFinishing)

        // Robolectric does not route an activity's result back by itself, so the filter's result
        // code and intent are delivered to Home by hand.
        shadowOf(home).receiveResult(request.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        TestApp.settle()
        val stack = home.findViewById<RecyclerView>(R.id.match_card_stack_view)
        // Both cards fall inside the 30 to 45 range just saved (ages 41 and 33), in this order.
        assertEquals(listOf("Hugo, 41", "Filipe, 33"),
            (0 until stack.childCount).map { stack.getChildAt(it).findViewById<TextView>(R.id.item_match_txt_name).text.toString() })
    }
}
