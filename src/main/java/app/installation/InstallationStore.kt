/*
 * Holds either a ConfigProvider or a pair of mapping functions, as the chosen constructor records
 * in state. With the mappers it works as an RxJava BiConsumer that fills a map. With a
 * ConfigProvider it loads profiles and sends complaint and like requests through the shared
 * Retrofit client, which must already be set in HttpClientHolder.
 */
package app.installation

import app.common.ResponseDispatcher
import app.network.ApiService
import app.network.HttpClientHolder as HttpClient
import app.data.local.CachedUserSource
import app.remote2.ProfileResultMapper
import notification.ConfigProvider
import app.data.source.UserSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.core.Observable
import app.util.RequestParams
import com.cysarex.dating.chat.common.util.Device.Device
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.ScheduledFuture

// The meaning of content and extra depends on which constructor set state
class InstallationStore : BiConsumer<Any, Any> {

    /**
     * State 3 stays for the (ConfigProvider, Device) constructor.
     */
    var state = 3

    var content: Any? = null
    var extra: Any? = null
    val TAG: String = InstallationStore::class.java.simpleName

    constructor(
        unification: ConfigProvider,
        number: Device
    ) {

        content = unification
        extra = number
    }

    constructor(repository: ConfigProvider) {

        state = 2
        content = repository
        extra = InstallationStore::class.java.simpleName
    }

    constructor(valueMapper: Function<Any, Any>, keyMapper: Function<Any, Any>) {

        state = 7
        content = valueMapper
        extra = keyMapper
    }

    override fun accept(k: Any, v: Any) {

        // Expects content and extra to hold the two Functions from the mapper constructor;
        // otherwise the casts throw ClassCastException. A value whose key equals an earlier key
        // replaces that entry.
        val map = k as MutableMap<Any?, Any?>
        val key = (extra as Function<Any, Any>).apply(v)
        val value = (content as Function<Any, Any>).apply(v)
        map.put(key, value)
    }

    fun observeCached(flag: Boolean?): Observable<Any> {

        // Only true uses the cached source; both false and null fetch through profileFetcher.
        val source: UserSource = if (flag == true) {

            CachedUserSource((content as ConfigProvider).profileCache)
        } else {

            (content as ConfigProvider).profileFetcher()
        }
        // Each emitted profile is passed to a ResponseDispatcher that holds this store and the
        // flag before it reaches subscribers.
        return source.fetchProfile().doOnNext(ResponseDispatcher(12, this, flag))
    }

    fun reportComplaint(reason: Int, uid: String?, message: String?): Observable<Any> {

        val sp = (content as ConfigProvider).profileFetcher()
        // For example, reason 2 with a null message sends complaint_type=2 and
        // complaint_message=null along with the user id fields.
        val data: MutableMap<String, Any?> = HashMap()
        RequestParams.putUserIds(sp.profileCacheLocal, data, "user_id", "complaint_user_id", uid)
        data["complaint_type"] = reason
        data["complaint_message"] = message
        // A missing client throws while the Observable is being built, not as an Rx error. Because
        // retryWhen comes last, each retry runs the request again together with the flatMap and
        // the error fallback.
        return (HttpClient.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")).create(ApiService::class.java)
            .sendComplaint(data)
            .flatMap(ProfileResultMapper(sp, 21))
            .onErrorResumeNext(ProfileResultMapper(sp, 22))
            .retryWhen(ProfileResultMapper(sp, 23))
    }

    fun sendLike(toUid: Int, userId: String): Observable<Any> {

        val sp = (content as ConfigProvider).profileFetcher()
        val data: MutableMap<String, Any?> = HashMap()
        RequestParams.putUserIds(sp.profileCacheLocal, data, "user_id", "like_user_id", userId)
        // The Int argument toUid is sent as like_type.
        data["like_type"] = toUid
        return (HttpClient.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")).create(ApiService::class.java)
            .sendLike(data)
            .flatMap(ProfileResultMapper(sp, 24))
            .onErrorResumeNext(ProfileResultMapper(sp, 25))
            .retryWhen(ProfileResultMapper(sp, 26))
    }
}
