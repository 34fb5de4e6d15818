package com.cysarex.dating.chat.common.network.http.interceptor

import java.io.IOException
import javax.net.ssl.SSLException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * An interceptor which catches SSL errors and rethrows them as an
 * IOException whose message starts with "Error SSL: ".
 */
class SslErrorInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            return chain.proceed(chain.request())
        } catch (e: SSLException) {
            // SSLException is already an IOException. Wrapping adds the "Error SSL: " prefix and
            // keeps the original as cause.
            throw IOException("Error SSL: " + e.localizedMessage, e)
        }
    }
}
