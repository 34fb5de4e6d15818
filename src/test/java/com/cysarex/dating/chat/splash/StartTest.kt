/*
 * Checks where the launcher screen sends the user. next() builds a fresh SplashActivity for each
 * check and returns the class name of the first activity it starts. The first check runs with the
 * device only online, and the second runs after signIn has stored a session.
 */
package com.cysarex.dating.chat.splash

import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.main.view.MainActivity
import com.cysarex.dating.chat.splash.view.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.TestApp

/** The launcher opens the entry screen without a session, and Home with one. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun next() = shadowOf(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        .nextStartedActivity.component!!.className

    @Test
    fun entryScreenWithoutSessionHomeWithOne() {
        TestApp.online()
        assertEquals(MainActivity::class.java.name, next())
        TestApp.signIn("alex@example.com", "secret1")
        assertEquals(HomeActivity::class.java.name, next())
    }
}
