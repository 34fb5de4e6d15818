/*
 * Robolectric tests for email sign-in and password recovery, driven through the real screens
 * starting from MainActivity. fromEntry clicks an entry button, checks which activity the click
 * started, and builds that activity from the captured intent. login and recover fill in the form,
 * tap the LoadingButton's inner button and settle. The tests then check the toast, the dialog, the
 * next started activity and AppServices.isCached.
 */
package com.cysarex.dating.chat.login

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.view.button.LoadingButton
import com.cysarex.dating.chat.login.email.view.LoginActivity
import com.cysarex.dating.chat.login.email.view.LoginRecoverActivity
import com.cysarex.dating.chat.main.view.MainActivity
import com.cysarex.dating.chat.splash.view.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import services.AppServices
import testing.TestApp

/** Email sign-in and password recovery, reached from the entry screen. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /** Opens the screen the entry screen's button [id] starts. */
    private fun <T : Activity> fromEntry(id: Int, type: Class<T>): T {
        // A new MainActivity on each call keeps earlier started intents out of the capture.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<android.view.View>(id).performClick()
        val intent = shadowOf(main).nextStartedActivity
        // Checking the target class before building makes a wrong route fail here rather than
        // inside setup.
        assertEquals(type.name, intent.component!!.className)
        // Built from the captured intent, so the new screen receives the same extras as in the
        // app.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** A loading button takes its clicks on the button inside it. */
    private fun tap(button: LoadingButton) = (button.getChildAt(0)).performClick()

    private fun login(email: String, password: String): LoginActivity {
        val screen = fromEntry(R.id.main_btn_login, LoginActivity::class.java)
        screen.findViewById<EditText>(R.id.login_edit_email).setText(email)
        screen.findViewById<EditText>(R.id.login_edit_password).setText(password)
        // The tap sends the request and the settle lets its response reach the screen before the
        // caller asserts.
        tap(screen.findViewById(R.id.login_btn_login))
        TestApp.settle()
        return screen
    }

    private fun recover(email: String): LoginRecoverActivity {
        val login = fromEntry(R.id.main_btn_login, LoginActivity::class.java)
        // The recovery link on the login screen starts LoginRecoverActivity, built below from that
        // intent.
        login.findViewById<android.view.View>(R.id.login_txt_recover).performClick()
        val intent = shadowOf(login).nextStartedActivity
        val screen = Robolectric.buildActivity(LoginRecoverActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.recover_edit_email).setText(email)
        tap(screen.findViewById(R.id.recover_btn_send))
        TestApp.settle()
        return screen
    }

    @Test
    fun emailSignInStoresTheSessionAndRestarts() {
        // TestApp.online returns the application used to read the stored session through
        // AppServices.
        val app = TestApp.online()
        val screen = login("bea@example.com", "secret2")
        // A successful sign-in restarts the app from SplashActivity.
        assertEquals(SplashActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The session is stored only after the login succeeds.
        assertTrue(AppServices(app).isCached)
    }

    @Test
    fun wrongPasswordIsToldAndNothingStored() {
        val app = TestApp.online()
        val screen = login("bea@example.com", "wrong")
        assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast())
        // After a failed login nothing is started and nothing is stored, so the user stays on the
        // form.
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(AppServices(app).isCached)
    }

    @Test
    fun recoveryConfirmsTheEmailSent() {
        TestApp.online()
        val screen = recover("carla@example.com")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Success is confirmed with an AlertDialog whose title is the email-sent string.
        assertEquals(screen.getString(R.string.email_sent), shadowOf(dialog).title)
        // The dialog's positive button closes the recovery screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.settle(1)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun recoveryOfAnUnknownEmailIsRefused() {
        TestApp.online()
        recover("nobody@example.com")
        assertEquals("No account uses this email", ShadowToast.getTextOfLatestToast())
        // A refused email shows only the toast, with no dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }
}
