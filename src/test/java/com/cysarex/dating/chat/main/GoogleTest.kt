/*
 * Robolectric tests for the entry screen's Google button. Each test sets the device account
 * through GoogleSignIn.Testing and taps the button. It answers the sign-in request with RESULT_OK,
 * then reads which screen the app opens next. The account set in GoogleSignIn.Testing, not the
 * result intent, decides whether the user signs in, registers or stays. The @After hook clears
 * that account so one test's account never reaches the next.
 */
package com.cysarex.dating.chat.main

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.view.button.LoadingButton
import com.cysarex.dating.chat.main.view.MainActivity
import com.cysarex.dating.chat.register.google.view.RegisterGoogleActivity
import com.cysarex.dating.chat.splash.view.SplashActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import services.AppServices
import testing.TestApp

/** The entry screen's Google button: a known account signs in, an unknown one registers. */
@RunWith(RobolectricTestRunner::class)
class GoogleTest {

    /**
     * Runs after every test.
     */
    @After
    fun noAccount() = GoogleSignIn.Testing.setAccount(null)

    /** Taps the Google button with [account] on the device (null: the user cancels) and returns what opens next. */
    private fun signIn(account: GoogleSignInAccount?): Intent? {
        // Must be set before the tap, because the app reads it when the sign-in result comes back.
        GoogleSignIn.Testing.setAccount(account)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main, R.id.main_btn_google)
        val google = shadowOf(main).nextStartedActivityForResult
        // The result intent is empty both when an account is present and when it is not.
        shadowOf(main).receiveResult(google.intent, Activity.RESULT_OK, Intent())
        TestApp.settle()
        // the next screen opened, past Google's own sign-in screen
        return generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component != null }
    }

    /** Clicks a view, or the button inside a loading button. */
    private fun tap(activity: Activity, id: Int) {
        // Clicking a LoadingButton itself does nothing; its first child takes the click.
        val view = activity.findViewById<View>(id)
        (if (view is LoadingButton) view.getChildAt(0) else view).performClick()
        TestApp.settle()
    }

    private fun account(id: String, name: String) = GoogleSignInAccount(id, "token-$id", "$id@example.com", name, null, null)

    @Test
    fun knownGoogleAccountSignsIn() {
        val app = TestApp.online()
        assertEquals(SplashActivity::class.java.name, signIn(account("google-alex", "Alex"))!!.component!!.className)
        // The Google account is matched to an existing user, whose email becomes the signed-in
        // one.
        assertEquals("alex@example.com", AppServices(app).user!!.userEmail)
    }

    @Test
    fun cancelledGoogleSignInStaysOnTheEntryScreen() {
        val app = TestApp.online()
        assertNull(signIn(null))
        // A cancelled sign-in stores no session.
        assertFalse(AppServices(app).isCached)
    }

    @Test
    fun unknownGoogleAccountRegistersAndSignsIn() {
        val app = TestApp.online()
        val next = signIn(account("google-zoe", "Zoe"))!!
        assertEquals(RegisterGoogleActivity::class.java.name, next.component!!.className)
        val screen = Robolectric.buildActivity(RegisterGoogleActivity::class.java, next).setup().get()
        // The first step accepts the name taken from the Google account, so it needs no typing.
        tap(screen, R.id.register_google_btn_next)
        tap(screen, R.id.register_btn_next)
        // The user's own gender and the sought gender are chosen on the same step.
        screen.findViewById<RadioButton>(R.id.register_google_gender_radiobutton_women).performClick()
        screen.findViewById<RadioButton>(R.id.register_google_gender_radiobutton_men_search).performClick()
        tap(screen, R.id.register_google_btn_next)
        // The last step's cancel button still completes registration, as the next assertions
        // expect.
        tap(screen, R.id.register_btn_next_cancel)
        assertEquals(SplashActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals("Zoe", AppServices(app).user!!.userName)
        assertTrue(AppServices(app).isCached)
    }

    @Test
    fun refusedNameIsShownOnTheNameStep() {
        TestApp.online()
        val screen = Robolectric.buildActivity(RegisterGoogleActivity::class.java, signIn(account("google-zoe", "Zoe"))).setup().get()
        // The name includes a digit and a space, so it is refused.
        screen.findViewById<EditText>(R.id.register_google_edit_name).setText("Zoe 2")
        tap(screen, R.id.register_google_btn_next)
        // The error appears on the TextInputLayout that wraps the field, not as a toast.
        assertEquals("Enter a name of 2 to 30 letters",
            screen.findViewById<TextInputLayout>(R.id.register_google_edit_name_input).error)
    }

    @Test
    fun offlineGoogleButtonAsksForInternetAndCancelLeaves() {
        val app = TestApp.online()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Empty capabilities make the app treat the device as offline.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main, R.id.main_btn_google)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.no_internet_connection), shadowOf(dialog).title)
        // While offline, no Google sign-in request is started.
        assertNull(shadowOf(main).nextStartedActivityForResult)
        // The dialog's negative button closes the entry screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestApp.settle(1)
        assertTrue(main.isFinishing)
    }
}
