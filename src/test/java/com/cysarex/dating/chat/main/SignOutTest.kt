/*
 * Checks that when the server no longer knows a session, the app returns to the entry screen and
 * clears the stored session. The RxJava computation scheduler is replaced with a TestScheduler, so
 * retry delays run only when the test advances that clock. The @After hook resets RxJavaPlugins so
 * later tests get the real schedulers back.
 */
package com.cysarex.dating.chat.main

import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.main.view.MainActivity
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import testing.TestApp

/** A session the backend no longer knows ends on the entry screen, signed out. */
@RunWith(RobolectricTestRunner::class)
class SignOutTest {

    @After
    fun realClock() = RxJavaPlugins.reset()

    @Test
    fun unknownSessionReturnsToTheEntryScreen() {
        val session = TestApp.signIn("alex@example.com", "secret1")
        // Resetting the server drops the token that was just issued.
        StubServer.shared().reset()
        // the calls' retry delays pass on this clock
        val clock = TestScheduler()
        // Installed before HomeActivity is built so that its calls' delays use this scheduler.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Five rounds: each settles to deliver responses, then moves the clock a minute past any
        // pending retry delay.
        repeat(5) {
            TestApp.settle()
            clock.advanceTimeBy(1, TimeUnit.MINUTES)
        }
        TestApp.settle()
        // Drains every activity Home started; the entry screen must come first.
        val opened = generateSequence { shadowOf(home).nextStartedActivity }.map { it.component?.className }.toList()
        assertEquals(MainActivity::class.java.name, opened.first())
        assertFalse(session.isCached)
    }
}
