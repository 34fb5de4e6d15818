/*
 * Drives ProfileApi through the Retrofit client that HttpClientHolder builds, against a local
 * server, with FirebaseCacheLocal holding the session. The first test logs in, stores the user and
 * token, and makes an authorised call. It then backdates the token's save time so that the next
 * call must renew both tokens before going through. The second test stores a token with a 30-day
 * lifetime and checks that the next call keeps it unchanged.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.cysarex.dating.chat.common.firebase.FirebaseCacheLocal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer

/**
 * The app's own Retrofit client and interceptors against the stand-in backend on loopback.
 */
@RunWith(RobolectricTestRunner::class)
class BackendClientTest {

    private val app: Context = RuntimeEnvironment.getApplication()

    /**
     * Wi-Fi is set on the active network before HttpClientHolder.init, so the client's
     * connectivity interceptor lets the requests through. StubServer.shared() runs first so the
     * server is available when the tests call it.
     */
    @Before
    fun onWifiWithTheServerRunning() {
        StubServer.shared()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        HttpClientHolder.init(app)
    }

    @Test
    fun loginThenAuthorisedCallThenTokenRenewedAfterExpiry() {
        val api = HttpClientHolder.retrofit!!.create(ProfileApi::class.java)
        val session = FirebaseCacheLocal(app)

        val login = api.login(mapOf("user_email" to "alex@example.com", "user_password" to "secret1")).blockingFirst().body()!!
        assertTrue(login.success == true)
        session.putUser(login.data!!.user!!)
        session.putToken(login.data!!.token!!)

        val me = api.getUser(mapOf("user_id" to session.userId)).blockingFirst().body()!!
        assertEquals("Alex", me.data?.user?.userName)

        // An hour and more later the stored token has expired: the next call renews it first.
        val old = session.token!!
        // Writing a save time 61 minutes in the past to the preferences file the session reads
        // puts the stored token beyond an hour old. commit() writes it synchronously, before the
        // next call reads it.
        app.getSharedPreferences("logged_in_users", 0).edit()
            .putLong("logged_in_users_token_timestamp", System.currentTimeMillis() - 61 * 60000L).commit()
        val coin = api.getCoin(mapOf("user_id" to session.userId)).blockingFirst().body()!!
        assertTrue(coin.success == true)
        // Both the access and the refresh token must differ, which shows that a whole new token
        // was stored in the session, not only a new access token.
        assertNotEquals(old.accessToken, session.token!!.accessToken)
        assertNotEquals(old.refreshToken, session.token!!.refreshToken)
    }

    @Test
    fun aMonthLongTokenIsNotRenewedBeforeTheNextCall() {
        val api = HttpClientHolder.retrofit!!.create(ProfileApi::class.java)
        val session = FirebaseCacheLocal(app)
        val login = api.login(mapOf("user_email" to "alex@example.com", "user_password" to "secret1")).blockingFirst().body()!!
        session.putUser(login.data!!.user!!)
        // 30 days in minutes: in milliseconds past what an Int holds
        session.putToken(login.data!!.token!!.copy(expiresIn = 30 * 24 * 60))
        val token = session.token!!.accessToken
        // 43,200 minutes is 2,592,000,000 ms, which is above Int.MAX_VALUE (2,147,483,647). The
        // equal access tokens that follow show the call went through without a renewal.
        assertTrue(api.getCoin(mapOf("user_id" to session.userId)).blockingFirst().body()!!.success == true)
        assertEquals(token, session.token!!.accessToken)
    }
}
