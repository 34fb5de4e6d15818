/*
 * Checks AppServices as the session store. Storing a user makes isCached true and returns that
 * user and its id. Asking for the user id when none is stored returns an empty id, posts FINISH on
 * the RxBus home subscription and clears the store, including the FCM token saved before.
 */
package app.common

import android.content.Context
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.common.rxjava.RxBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import services.AppServices

/** The signed-in check of the session store. */
@RunWith(RobolectricTestRunner::class)
class SessionStorageTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val storage = AppServices(context, 0)

    @After
    fun tearDown() {
        // RxBus outlives each test, so the home subscription made under this instance is removed
        // after it.
        RxBus.getInstance().value.unsubscribe(this)
    }

    @Test
    fun aStoredUserIdIsASignedInSession() {
        assertFalse(storage.isCached)
        assertNull(storage.getUser())
        storage.putUser(User(userId = "42", userName = "Ana", userAge = 30))
        assertTrue(storage.isCached)
        assertEquals("Ana", storage.getUser()?.userName)
        assertEquals("42", storage.getUserId())
    }

    @Test
    fun askingForTheUserIdWithoutOneClearsTheStoreAndEndsTheSession() {
        val finished = mutableListOf<String>()
        RxBus.getInstance().value.subscribeHome(this) { finished.add(it) }
        // A token is stored first so the test can show that the missing-id path empties the whole
        // store, not only the user.
        storage.putTokenFcm("fcm-token")
        assertEquals("", storage.getUserId())
        assertEquals(listOf("FINISH"), finished)
        assertNull(storage.getTokenFcm())
    }
}
