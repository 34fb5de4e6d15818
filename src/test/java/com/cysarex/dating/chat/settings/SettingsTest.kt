/*
 * Robolectric tests for the settings screens, each starting with alex signed in by the @Before
 * method. Screen actions go through helpers that click and then call TestApp.settle. Results are
 * checked on screen and also against the server through ProfileApi, with signsIn trying a login
 * with a given password. RecyclerView rows exist only after measure and layout, which rows forces.
 * Dialogs are answered through ShadowDialog's latest dialog, so each confirm acts on whatever
 * dialog opened last.
 */
package com.cysarex.dating.chat.settings

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.network.HttpClientHolder
import app.network.ProfileApi
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.main.view.MainActivity
import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity
import com.cysarex.dating.chat.settings.view.*
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.TestApp

/** The settings screens, each against the stand-in server as Alex. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Runs before every test, so each test starts with the same signed-in account.
     */
    @Before
    fun alex() {
        TestApp.signIn("alex@example.com", "secret1")
    }

    private fun api() = HttpClientHolder.retrofit!!.create(ProfileApi::class.java)

    /**
     * True only when a body arrives and success is true. A missing body counts as a failed
     * sign-in.
     */
    private fun signsIn(password: String) = api().login(mapOf("user_email" to "alex@example.com",
        "user_password" to password)).blockingFirst().body()?.success == true

    /**
     * A null intent lets Robolectric build a default launch intent for the activity.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        TestApp.settle()
        return activity
    }

    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /**
     * Null when the field shows no error, which the tests use to tell an accepted field from a
     * refused one.
     */
    private fun Activity.error(id: Int) = findViewById<TextInputLayout>(id).error

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        TestApp.settle()
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestApp.settle()
    }

    /**
     * measure(0, 0) measures with UNSPECIFIED specs, and layout in a 1000 by 3000 box makes the
     * adapter bind its rows. Only rows that fit become children, so longer lists would be cut off.
     */
    private fun RecyclerView.rows() = apply { measure(0, 0); layout(0, 0, 1000, 3000) }
        .let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun SettingsActivity.row(name: Int) = findViewById<RecyclerView>(R.id.settings_rv).rows()
        .first { it.findViewById<TextView>(R.id.item_settings_txt_name).text.toString() == getString(name) }

    @Test
    fun settingsListShowsAccountAndOpensEachScreen() {
        val settings = open(SettingsActivity::class.java)
        assertEquals("alex@example.com", settings.findViewById<TextView>(R.id.settings_txt_account).text.toString())
        // The password row opens SettingsPasswordActivity.
        settings.row(R.string.password).performClick()
        assertEquals(SettingsPasswordActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun notificationSwitchIsSaved() {
        val screen = open(SettingsNotificationActivity::class.java)
        // Likes start switched on for alex.
        assertTrue(screen.findViewById<SwitchCompat>(R.id.settings_notification_switch_like).isChecked)
        screen.click(R.id.settings_notification_switch_like)
        val saved = api().getNotifications(mapOf()).blockingFirst().body()!!.data!!.notification!!
        assertEquals(0, saved.notificationLike)
        // The like flag went to 0 while messages stayed at 1, so only the toggled field changed on
        // the server.
        assertEquals(1, saved.notificationMessage)
    }

    @Test
    fun blurSwitchIsSaved() {
        val screen = open(SettingsBlurVideoActivity::class.java)
        assertFalse(screen.findViewById<SwitchCompat>(R.id.settings_blur_video_switch).isChecked)
        screen.click(R.id.settings_blur_video_switch)
        // Blur starts off, and one click stores status 1 on the server.
        assertEquals(1, api().getVideoBlur(mapOf()).blockingFirst().body()!!.data!!.vblur!!.vblurStatus)
    }

    @Test
    fun blockedUserOpenedUnblockedAndGoneFromList() {
        // Blocking user 3 through the API before the screen opens gives the list exactly one row.
        api().blockUser(mapOf("block_user_id" to "3")).blockingFirst()
        val controller = Robolectric.buildActivity(SettingsBlockedActivity::class.java).setup()
        TestApp.settle()
        val list = controller.get().findViewById<RecyclerView>(R.id.settings_blocked_rv)
        list.rows().single().performClick()
        val profile = shadowOf(controller.get()).nextStartedActivity
        // Tapping the row opens that user's profile with the id as an extra.
        assertEquals("3", profile.getStringExtra("key_profile_view_user_id"))
        open(ProfileViewActivity::class.java, profile)
        // Accepts the dialog left open after the profile screen starts.
        confirm()
        // Pausing and resuming the blocked screen gives it the chance to refresh. The list must
        // then be empty and the empty-state view shown.
        controller.pause().resume()
        TestApp.settle()
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.settings_blocked_empty).visibility)
    }

    @Test
    fun signOutLeavesHomeForStartScreen() {
        val home = open(HomeActivity::class.java)
        open(SettingsActivity::class.java).row(R.string.sign_out).performClick()
        confirm()
        // generateSequence drains home's started intents until it returns null, and any stops at
        // the first one for MainActivity.
        assertTrue(generateSequence { shadowOf(home).nextStartedActivity }.any { it.component?.className == MainActivity::class.java.name })
    }

    @Test
    fun emailChangedAndRefusedWhenInvalidOrTaken() {
        val screen = open(SettingsEmailActivity::class.java)
        screen.type(R.id.settings_email_input, "not-an-email")
        screen.click(R.id.settings_email_btn_save)
        // A malformed address is refused locally with the invalid_email string.
        assertEquals(screen.getString(R.string.invalid_email), screen.error(R.id.settings_email_layout))
        screen.type(R.id.settings_email_input, "bea@example.com")
        screen.click(R.id.settings_email_btn_save)
        // A taken address leaves some error on the layout, whatever its text.
        assertNotNull(screen.error(R.id.settings_email_layout))
        screen.type(R.id.settings_email_input, "alex2@example.com")
        screen.click(R.id.settings_email_btn_save)
        assertEquals("alex2@example.com", screen.findViewById<TextView>(R.id.settings_email_txt_email).text.toString())
        // Only a free address is saved, shown on screen and confirmed by a toast.
        assertEquals(screen.getString(R.string.your_email_has_been_updated), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun passwordChangedThenSignInWithIt() {
        val screen = open(SettingsPasswordActivity::class.java)
        screen.type(R.id.settings_password_old_input, "secret1")
        screen.type(R.id.settings_password_new_input, "newpass")
        screen.type(R.id.settings_password_repeat_input, "newpass")
        screen.click(R.id.settings_password_btn_save)
        assertEquals(screen.getString(R.string.your_password_has_been_changed), ShadowToast.getTextOfLatestToast())
        // A successful change closes the screen, and the next line checks the new password signs
        // in.
        assertTrue(screen.isFinishing)
        assertTrue(signsIn("newpass"))
    }

    /** Each line: old, new, repeat, and which field shows the error. */
    @Test
    fun passwordRules() {
        val screen = open(SettingsPasswordActivity::class.java)
        val old = R.id.settings_password_old_layout
        val new = R.id.settings_password_new_layout
        // The cases are an empty old password, a 5-character new password, a repeat that differs,
        // a new password equal to the old one, and a wrong old password. Each must set an error on
        // the field paired with it, and typing overwrites the previous case's values.
        for ((values, field) in listOf(listOf("", "newpass", "newpass") to old, listOf("secret1", "short", "short") to new,
            listOf("secret1", "newpass", "other12") to R.id.settings_password_repeat_layout,
            listOf("secret1", "secret1", "secret1") to new, listOf("wrong12", "newpass", "newpass") to old)) {
            screen.type(R.id.settings_password_old_input, values[0])
            screen.type(R.id.settings_password_new_input, values[1])
            screen.type(R.id.settings_password_repeat_input, values[2])
            screen.click(R.id.settings_password_btn_save)
            assertNotNull(values.toString(), screen.error(field))
        }
        // No case was accepted, so the screen stays open and the original password still works.
        assertFalse(screen.isFinishing)
        assertTrue(signsIn("secret1"))
    }

    @Test
    fun deleteAccountWithReasonLeavesForStartScreen() {
        val settings = open(SettingsActivity::class.java)
        settings.row(R.string.delete_account).performClick()
        confirm()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        confirm()
        val next = shadowOf(settings).nextStartedActivity
        // The chosen position is passed on as the delete type.
        assertEquals(2, next.getIntExtra("key_settings_delete_account_type", 0))
        val delete = open(SettingsDeleteAccountActivity::class.java, next)
        delete.click(R.id.settings_delete_account_btn_delete)
        val main = shadowOf(delete).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK is set, so the start screen replaces the whole back stack.
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The deleted account can no longer sign in.
        assertFalse(signsIn("secret1"))
    }
}
