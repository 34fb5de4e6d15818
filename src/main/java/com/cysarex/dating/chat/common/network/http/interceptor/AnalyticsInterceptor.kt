/*
 * Logs one Firebase Analytics "http_request" event for each call that returns a response, with its
 * URL, method, status code and round-trip time. If proceed throws, no event is logged. The
 * response is returned unchanged.
 */
package com.cysarex.dating.chat.common.network.http.interceptor

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import okhttp3.Interceptor
import okhttp3.Response
import logging.AppLog

class AnalyticsInterceptor(
    val context: Context
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        val response = chain.proceed(request)

        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

        val bundle = Bundle().apply {
            putString("url", request.url.toString())
            putString("method", request.method)
            putInt("response_code", response.code)
            // Both timestamps come from OkHttp's response. For example, sent at 1000 and received
            // at 1250 logs 250 ms.
            putLong("response_time", (response.receivedResponseAtMillis - response.sentRequestAtMillis))
        }
        firebaseAnalytics.logEvent("http_request", bundle)
        AppLog.logger.info("AnalyticsInterceptor", "Evento registrado no Firebase: $bundle")

        return response
    }

}
