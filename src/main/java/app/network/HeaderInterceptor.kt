/*
 * Adds headers to each outgoing OkHttp request before passing it down the chain. These are the
 * content type, the device language and time zone read on each call, fixed version and app values,
 * and the device id and FCM token read from local storage.
 */
package app.network

import app.common.LocalStorage
import com.cysarex.dating.chat.common.firebase.FirebaseCacheLocal
import java.util.Locale
import java.util.TimeZone
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor(cache: FirebaseCacheLocal) : Interceptor {
    val cache: LocalStorage = cache

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        // addHeader appends values, so a header that the caller already set is kept next to these
        // and is not replaced.
        val requestBuilder = original.newBuilder()

        with(requestBuilder) {
            addHeader("Content-Type", "application/json")
            addHeader("device-language", Locale.getDefault().language)
            addHeader("device-version-code", "426")
            addHeader("device-version-name", "4.2.6")
            addHeader("device-app", "2")
            addHeader("device-os-version", "2")
            addHeader("device-agent", "Kindred/2.9.3 AndroidSDK/32")
            addHeader("device-time-zone", TimeZone.getDefault().id)
            // String templates turn a null value into the text "null" instead of leaving the
            // header out.
            addHeader("device-token-id", "${cache.deviceId}")
            addHeader("device-token-fcm", "${cache.tokenFcm}")
        }
        return chain.proceed(requestBuilder.build())
    }
}
