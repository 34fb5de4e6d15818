package com.cysarex.dating.chat.register

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.view.button.LoadingButton
import com.cysarex.dating.chat.main.view.MainActivity
import com.cysarex.dating.chat.register.email.view.RegisterEmailActivity
import com.cysarex.dating.chat.register.email.view.RegisterPasswordFragment
import com.cysarex.dating.chat.splash.view.SplashActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import app.network.HttpClientHolder
import app.network.ProfileApi
import services.AppServices
import testing.TestApp

/** Registration by email, from the entry screen's button, step by step. */
@RunWith(RobolectricTestRunner::class)
class RegisterEmailTest {

    private fun open(): RegisterEmailActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_btn_register).performClick()
        return Robolectric.buildActivity(RegisterEmailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** Clicks a view, or the button inside a loading button. */
    private fun tap(activity: Activity, id: Int) {
        val view = activity.findViewById<View>(id)
        (if (view is LoadingButton) view.getChildAt(0) else view).performClick()
        TestApp.settle()
    }

    private fun type(activity: Activity, id: Int, text: String, next: Boolean = true) {
        activity.findViewById<EditText>(id).setText(text)
        if (next) tap(activity, R.id.register_btn_next)
    }

    private fun error(activity: Activity, id: Int) = activity.findViewById<TextInputLayout>(id).error?.toString()

    @Test
    fun newEmailAccountRegistersAndSignsIn() {
        val app = TestApp.online()
        val screen = open()
        type(screen, R.id.register_edit_email, "zoe@example.com")
        type(screen, R.id.register_edit_password, "secret9")
        type(screen, R.id.register_edit_name, "Zoe")
        tap(screen, R.id.register_btn_next)
        screen.findViewById<RadioButton>(R.id.register_gender_radiobutton_women).performClick()
        screen.findViewById<RadioButton>(R.id.register_gender_radiobutton_men_search).performClick()
        tap(screen, R.id.register_btn_next)
        tap(screen, R.id.register_btn_next_cancel)
        assertEquals(SplashActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals("Zoe", AppServices(app).user!!.userName)
        // the email and password chosen sign in
        val login = HttpClientHolder.retrofit!!.create(ProfileApi::class.java)
            .login(mapOf("user_email" to "zoe@example.com", "user_password" to "secret9")).blockingFirst().body()!!
        assertEquals(true, login.success)
    }

    @Test
    fun malformedOrTakenEmailStaysOnTheEmailStep() {
        TestApp.online()
        val screen = open()
        type(screen, R.id.register_edit_email, "zoe@example")
        assertEquals(screen.getString(R.string.invalid_email), error(screen, R.id.register_edit_email_input))
        type(screen, R.id.register_edit_email, "bea@example.com")
        assertEquals("This email is already in use", error(screen, R.id.register_edit_email_input))
        assertTrue(screen.supportFragmentManager.fragments.none { it is RegisterPasswordFragment })
    }

    @Test
    fun shortPasswordAndRefusedNameAreShownOnTheirSteps() {
        TestApp.online()
        val screen = open()
        type(screen, R.id.register_edit_email, "zoe@example.com")
        type(screen, R.id.register_edit_password, "12345")
        assertEquals(screen.getString(R.string.password_too_short), error(screen, R.id.register_edit_password_input))
        type(screen, R.id.register_edit_password, "secret9")
        type(screen, R.id.register_edit_name, "Zoe 2")
        assertEquals("Enter a name of 2 to 30 letters", error(screen, R.id.register_edit_name_input))
    }
}
