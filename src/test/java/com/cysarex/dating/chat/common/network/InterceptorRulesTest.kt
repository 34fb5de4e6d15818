/*
 * Runs NetworkConnectionInterceptor against a hand-built chain. With Wi-Fi on the active network
 * it passes the request on and returns the chain's 200. After the active network info is cleared
 * and the default network is marked inactive, the same interceptor throws NoConnectivityException
 * before proceeding.
 */
package com.cysarex.dating.chat.common.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import com.cysarex.dating.chat.common.network.http.interceptor.NetworkConnectionInterceptor
import com.cysarex.dating.chat.common.network.http.interceptor.NoConnectivityException
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The rules of the HTTP interceptors that every request passes. */
@RunWith(RobolectricTestRunner::class)
class InterceptorRulesTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val request = Request.Builder().url("http://127.0.0.1/login").build()

    /**
     * Only request() and proceed() are answered here: proceed returns a fixed 200 HTTP/1.1
     * response built around the request given. Every other Chain method is delegated to
     * throwingChain.
     */
    private fun chain(): Interceptor.Chain = object : Interceptor.Chain by throwingChain() {
        override fun request() = request
        override fun proceed(request: Request) = Response.Builder().request(request)
            .protocol(Protocol.HTTP_1_1).code(200).message("OK").build()
    }

    /**
     * A dynamic proxy implements every Chain method by throwing UnsupportedOperationException. An
     * interceptor that uses anything beyond request() and proceed() therefore fails the test
     * instead of silently getting a default.
     */
    private fun throwingChain(): Interceptor.Chain =
        java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Interceptor.Chain::class.java)) { _, _, _ ->
            throw UnsupportedOperationException()
        } as Interceptor.Chain

    @Test
    fun noNetworkFailsBeforeTheRequestAndWifiGoesThrough() {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val shadow = shadowOf(cm)
        val interceptor = NetworkConnectionInterceptor(context)

        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadow.setNetworkCapabilities(cm.activeNetwork, caps)
        assertEquals(200, interceptor.intercept(chain()).code)

        // The interceptor created above is reused. Its throwing now shows that it reads the
        // connection state on each call, not once when it is created.
        shadow.setActiveNetworkInfo(null)
        shadow.setDefaultNetworkActive(false)
        assertThrows(NoConnectivityException::class.java) { interceptor.intercept(chain()) }
    }
}
