/*
 * Robolectric tests that feed push intents into the app's Firebase messaging service. They check
 * three things: the notifications the shadowed NotificationManager records, the activity intents
 * stored in each notification's tap PendingIntent, and the badge on the home screen's bottom
 * navigation. Each test first signs in through TestApp, or goes online as a guest. It then
 * delivers intents with deliver, which starts the service and calls TestApp.settle before anything
 * is checked. The daily-push tests build WorkerParameters by hand and run the worker synchronously
 * through MyWorkerFactory, without waiting for WorkManager to schedule it.
 */
package com.cysarex.dating.chat.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.worker.MyWorkerFactory
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.firebase.MyFirebaseMessagingService
import com.cysarex.dating.chat.common.model.Notification as NotificationSettings
import com.cysarex.dating.chat.common.work.MyWorker
import com.cysarex.dating.chat.historic.view.HistoricActivity
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.splash.view.SplashActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessagingService
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.TestApp
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Push messages (badge, notification, where a tap leads), the push token, and the daily push worker. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * A getter, so each access reads the application of the test now running rather than one
     * captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Null when the notification has no title extra, so such a notification never matches in
     * shown.
     */
    private fun title(n: Notification) = n.extras.getString(Notification.EXTRA_TITLE)

    /** The notifications with this title (the app's own daily push may show beside them). */
    private fun shown(title: String) = notifications().filter { title(it) == title }

    /** Where a tap on the notification leads: the screens it opens, the last on top. */
    private fun opens(n: Notification): List<Intent> = shadowOf(n.contentIntent).savedIntents.toList()

    private fun deliver(intent: Intent) {
        // Robolectric passes the intent given to buildService to onStartCommand, so startCommand
        // with flags 0 and start id 1 is what makes the service handle this push.
        Robolectric.buildService(MyFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
        TestApp.settle()
    }

    /**
     * The id and key are put into the JSON text without escaping, and a null id becomes the text
     * null. For example, push("push_like", "42") sets push_like to "1" and push to
     * {"id":"42","title":"push_like"}. Because the title equals the key, shown(key) finds the
     * result.
     */
    private fun push(key: String, id: String?) = Intent().putExtra(key, "1")
        .putExtra("push", "{\"id\":\"$id\",\"title\":\"$key\"}")

    /**
     * The two outer lookups fail the test if the nav or the item is missing. The badge lookup may
     * return null, which is why callers read it with ?.visibility.
     */
    private fun badge(home: HomeActivity, item: Int) =
        home.findViewById<View>(R.id.home_bottom_nav)!!.findViewById<View>(item)!!.findViewById<View>(R.id.notifications_badge)

    @Test
    fun messagePushShowsBadgeAndNotificationOpeningMessages() {
        val me = TestApp.signIn("alex@example.com", "secret1").user!!.userId
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        TestApp.settle()
        // assertNotEquals also passes when the badge view is absent and the safe call yields null.
        assertNotEquals(View.VISIBLE, badge(home, R.id.menu_bottom_message)?.visibility)
        deliver(push("push_message", me))
        assertEquals(View.VISIBLE, badge(home, R.id.menu_bottom_message)?.visibility)
        // single() asserts that exactly one notification carries this title. last() takes the
        // intent that ends up on top.
        val tap = opens(shown("push_message").single()).last()
        assertEquals(HomeActivity::class.java.name, tap.component!!.className)
        // Launching HomeActivity with the tapped intent must select the messages tab, which checks
        // that the intent carries enough to choose it.
        val opened = Robolectric.buildActivity(HomeActivity::class.java, tap).setup().get()
        assertEquals(R.id.menu_bottom_message, opened.findViewById<BottomNavigationView>(R.id.home_bottom_nav)!!.selectedItemId)
    }

    @Test
    fun aLikeNotificationStillOpensTheLikesAfterAMessageNotification() {
        val me = TestApp.signIn("alex@example.com", "secret1").user!!.userId
        // A like then a message, both for this user. The like's tap intent must keep its own
        // extras, which would fail if the later notification's PendingIntent replaced the earlier
        // one's.
        deliver(push("push_like", me))
        deliver(push("push_message", me))
        val tap = opens(shown("push_like").single()).last()
        assertTrue(tap.getBooleanExtra("value_home_notification_like", false))
        assertFalse(tap.getBooleanExtra("value_home_notification_message", false))
    }

    @Test
    fun pushForAnotherUserIsDroppedACallOpensTheHistoryOverHomeAndASwitchedOffKindShowsNothing() {
        val session = TestApp.signIn("alex@example.com", "secret1")
        val me = session.user!!.userId
        // The id does not match the signed-in user, so no notification with this title may appear.
        deliver(push("push_message", "someone-else"))
        assertTrue(shown("push_message").isEmpty())
        deliver(push("push_call", me))
        // A call tap opens two screens, HomeActivity below and HistoricActivity on top.
        assertEquals(listOf(HomeActivity::class.java.name, HistoricActivity::class.java.name),
            opens(shown("push_call").single()).map { it.component!!.className })
        // Only likes are switched off, with notificationLike set to 0, so a later like push must
        // show nothing.
        session.putNotification(NotificationSettings(notificationMessage = 1, notificationVisit = 1, notificationLike = 0, notificationCall = 1))
        deliver(push("push_like", me))
        assertTrue(shown("push_like").isEmpty())
    }

    @Test
    fun newTokenIsSentWithTheNextRequest() {
        val me = TestApp.signIn("alex@example.com", "secret1").user!!.userId
        // The token arrives as an extra on the new-token action intent.
        deliver(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-token-1"))
        var sent: String? = null
        // A copy of the app's OkHttp client with a network interceptor. It records the
        // device-token-fcm header of the request actually sent, then lets the request proceed
        // unchanged.
        val client = (HttpClientHolder.retrofit!!.callFactory() as OkHttpClient).newBuilder()
            .addNetworkInterceptor { chain -> sent = chain.request().header("device-token-fcm"); chain.proceed(chain.request()) }
            .build()
        // A Retrofit copy that uses the wrapped client, so only this one call is observed.
        // blockingFirst waits for the response, so sent is set before the assert.
        HttpClientHolder.retrofit!!.newBuilder().client(client).build().create(ProfileApi::class.java)
            .getCoin(mapOf("user_id" to me)).blockingFirst()
        // sent stays null if the header was never added.
        assertEquals("fcm-token-1", sent)
    }

    private fun runDailyWorker(): ListenableWorker.Result {
        val executor = Executors.newSingleThreadExecutor()
        // A run attempt count of 0 and one single-thread executor for both the background and task
        // executors. The progress and foreground updaters return futures that are never completed.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0,
            executor, WorkManagerTaskExecutor(executor), MyWorkerFactory(), { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() })
        // createWorker returns null when the factory does not handle the class name, and !! then
        // fails the test. get() blocks until the worker's future completes.
        return MyWorkerFactory().createWorker(app, MyWorker::class.java.name, params)!!.startWork().get()
    }

    @Test
    fun dailyWorkerShowsTheServersPush() {
        TestApp.signIn("alex@example.com", "secret1")
        // Signing in is expected to have enqueued unique work under this name. The 5-second
        // timeout keeps the lookup from hanging the test.
        val daily = WorkManager.getInstance(app).getWorkInfosForUniqueWork("daily_push_notification").get(5, TimeUnit.SECONDS)
        // Exactly one such work item, still pending or running.
        assertFalse(daily.single().state.isFinished)
        assertEquals(ListenableWorker.Result.success(), runDailyWorker())
        // first() is used because other notifications may share this title. The server's push must
        // lead to the likes.
        assertTrue(opens(shown("Someone likes you").first()).last().getBooleanExtra("value_home_notification_like", false))
    }

    @Test
    fun dailyWorkerAsGuestShowsTheGeneralPushOpeningTheStart() {
        // Online but not signed in, so the worker runs as a guest.
        TestApp.online()
        assertEquals(ListenableWorker.Result.success(), runDailyWorker())
        assertEquals(SplashActivity::class.java.name, opens(shown("New people are waiting").first()).last().component!!.className)
    }
}
