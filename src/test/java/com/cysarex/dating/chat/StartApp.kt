package com.cysarex.dating.chat

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cysarex.dating.chat.splash.view.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.TestApp

/**
 * The README's start (not a test; run it by name): the host's part only. Starts the stand-in server, launches the
 * launcher, follows the screen it opens and prints that screen and its visible texts.
 * `mvn -B test -Dtest=StartApp [-Dstart.user=alex@example.com -Dstart.password=secret1]` starts signed in.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val user = System.getProperty("start.user")
        if (user == null) TestApp.online() else TestApp.signIn(user, System.getProperty("start.password", ""))
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        val screen: Activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        TestApp.settle(40)
        println("Screen: " + screen.javaClass.name)
        texts(screen.window.decorView).forEach { println("  " + it) }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
