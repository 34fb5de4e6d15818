package testing

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.common.SessionStorage
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.session2.SessionWriter
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer

/** What every screen test needs: the device on Wi-Fi, the stand-in backend on loopback, a signed-in user. */
object TestApp {

    /** Puts the device on Wi-Fi, starts the server (fresh seed) and builds the HTTP client as the splash does. */
    fun online(): Application {
        StubServer.shared().reset()
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        HttpClientHolder.init(app)
        return app
    }

    /** Signs in by the login call and stores the session the way the login screen's writer does. */
    fun signIn(email: String, password: String): SessionStorage {
        val app = online()
        val data = HttpClientHolder.retrofit!!.create(ProfileApi::class.java)
            .login(mapOf("user_email" to email, "user_password" to password)).blockingFirst().body()!!.data!!
        val session = SessionStorage(app)
        SessionWriter(session).onUserTokenReceived(data.user!!, data.token!!)
        return session
    }

    /** Lets the background calls finish and their results reach the main thread. */
    fun settle(rounds: Int = 20) {
        repeat(rounds) {
            Thread.sleep(25)
            ShadowLooper.idleMainLooper()
        }
    }
}
