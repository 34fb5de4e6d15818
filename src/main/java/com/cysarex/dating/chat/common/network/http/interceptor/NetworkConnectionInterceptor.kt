/*
 * Fails each request before sending when Internet.isNetworkAvailable reports no network; otherwise
 * passes it on unchanged.
 */
package com.cysarex.dating.chat.common.network.http.interceptor

import android.content.Context
import com.cysarex.dating.chat.common.util.Internet
import okhttp3.Interceptor
import okhttp3.Response

class NetworkConnectionInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!Internet.isNetworkAvailable(context)) {
            throw NoConnectivityException()
        }

        return chain.proceed(chain.request())
    }
}
