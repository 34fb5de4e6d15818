package com.cysarex.dating.chat.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.network.HttpClientHolder
import app.network.ProfileApi
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.main.view.MainActivity
import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity
import com.cysarex.dating.chat.settings.view.SettingsActivity
import com.cysarex.dating.chat.settings.view.SettingsBlockedActivity
import com.cysarex.dating.chat.settings.view.SettingsBlurVideoActivity
import com.cysarex.dating.chat.settings.view.SettingsDeleteAccountActivity
import com.cysarex.dating.chat.settings.view.SettingsEmailActivity
import com.cysarex.dating.chat.settings.view.SettingsNotificationActivity
import com.cysarex.dating.chat.settings.view.SettingsPasswordActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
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

    @Before
    fun alex() {
        TestApp.signIn("alex@example.com", "secret1")
    }

    private fun api() = HttpClientHolder.retrofit!!.create(ProfileApi::class.java)

    private fun signsIn(password: String) = api().login(mapOf("user_email" to "alex@example.com",
        "user_password" to password)).blockingFirst().body()?.success == true

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        TestApp.settle()
        return activity
    }

    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        TestApp.settle()
    }

    private fun dialogButton(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        TestApp.settle()
    }

    private fun row(list: RecyclerView, text: String): View {
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_settings_txt_name).text == text }
    }

    @Test
    fun settingsListShowsAccountAndOpensEachScreen() {
        val settings = open(SettingsActivity::class.java)
        assertEquals("alex@example.com", settings.findViewById<TextView>(R.id.settings_txt_account).text.toString())
        row(settings.findViewById(R.id.settings_rv), settings.getString(R.string.password)).performClick()
        assertEquals(SettingsPasswordActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun notificationSwitchIsSaved() {
        val screen = open(SettingsNotificationActivity::class.java)
        val like = screen.findViewById<SwitchCompat>(R.id.settings_notification_switch_like)
        assertTrue(like.isChecked)
        like.performClick()
        TestApp.settle()
        val saved = api().getNotifications(mapOf()).blockingFirst().body()!!.data!!.notification!!
        assertEquals(0, saved.notificationLike)
        assertEquals(1, saved.notificationMessage)
    }

    @Test
    fun blurSwitchIsSaved() {
        val screen = open(SettingsBlurVideoActivity::class.java)
        val blur = screen.findViewById<SwitchCompat>(R.id.settings_blur_video_switch)
        assertTrue(!blur.isChecked)
        blur.performClick()
        TestApp.settle()
        assertEquals(1, api().getVideoBlur(mapOf()).blockingFirst().body()!!.data!!.vblur!!.vblurStatus)
    }

    @Test
    fun blockedUserOpenedUnblockedAndGoneFromList() {
        api().blockUser(mapOf("block_user_id" to "3")).blockingFirst()
        val controller = Robolectric.buildActivity(SettingsBlockedActivity::class.java).setup()
        TestApp.settle()
        val list = controller.get().findViewById<RecyclerView>(R.id.settings_blocked_rv)
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        list.getChildAt(0).performClick()
        val profile = shadowOf(controller.get()).nextStartedActivity
        assertEquals("3", profile.getStringExtra("key_profile_view_user_id"))
        open(ProfileViewActivity::class.java, profile)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        controller.pause().resume()
        TestApp.settle()
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.settings_blocked_empty).visibility)
    }

    @Test
    fun signOutLeavesHomeForStartScreen() {
        val home = open(HomeActivity::class.java)
        val settings = open(SettingsActivity::class.java)
        row(settings.findViewById(R.id.settings_rv), settings.getString(R.string.sign_out)).performClick()
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(generateSequence { shadowOf(home).nextStartedActivity }.any { it.component?.className == MainActivity::class.java.name })
    }

    @Test
    fun emailChangedAndRefusedWhenInvalidOrTaken() {
        val screen = open(SettingsEmailActivity::class.java)
        val layout = screen.findViewById<TextInputLayout>(R.id.settings_email_layout)
        screen.type(R.id.settings_email_input, "not-an-email")
        screen.click(R.id.settings_email_btn_save)
        assertEquals(screen.getString(R.string.invalid_email), layout.error)
        screen.type(R.id.settings_email_input, "bea@example.com")
        screen.click(R.id.settings_email_btn_save)
        assertTrue(layout.error != null)
        screen.type(R.id.settings_email_input, "alex2@example.com")
        screen.click(R.id.settings_email_btn_save)
        assertEquals("alex2@example.com", screen.findViewById<TextView>(R.id.settings_email_txt_email).text.toString())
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
        assertTrue(screen.isFinishing)
        assertTrue(signsIn("newpass"))
    }

    @Test
    fun passwordRules() {
        val screen = open(SettingsPasswordActivity::class.java)
        val old = screen.findViewById<TextInputLayout>(R.id.settings_password_old_layout)
        val new = screen.findViewById<TextInputLayout>(R.id.settings_password_new_layout)
        val repeat = screen.findViewById<TextInputLayout>(R.id.settings_password_repeat_layout)
        screen.click(R.id.settings_password_btn_save)
        assertTrue(old.error != null)
        screen.type(R.id.settings_password_old_input, "secret1")
        screen.type(R.id.settings_password_new_input, "short")
        screen.click(R.id.settings_password_btn_save)
        assertTrue(new.error != null)
        screen.type(R.id.settings_password_new_input, "newpass")
        screen.type(R.id.settings_password_repeat_input, "other12")
        screen.click(R.id.settings_password_btn_save)
        assertTrue(repeat.error != null)
        screen.type(R.id.settings_password_old_input, "wrong12")
        screen.type(R.id.settings_password_repeat_input, "newpass")
        screen.click(R.id.settings_password_btn_save)
        assertTrue(old.error != null)
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun deleteAccountWithReasonLeavesForStartScreen() {
        val settings = open(SettingsActivity::class.java)
        row(settings.findViewById(R.id.settings_rv), settings.getString(R.string.delete_account)).performClick()
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        val reasons = ShadowDialog.getLatestDialog() as AlertDialog
        reasons.listView.performItemClick(null, 2, 2)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(2, next.getIntExtra("key_settings_delete_account_type", 0))
        val delete = open(SettingsDeleteAccountActivity::class.java, next)
        delete.click(R.id.settings_delete_account_btn_delete)
        val main = shadowOf(delete).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(!signsIn("secret1"))
    }
}
