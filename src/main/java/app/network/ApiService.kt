/*
 * Declares Retrofit POST calls that each take a JSON map body and return an Observable of the raw
 * Response<ResponseData>, so non-2xx replies arrive as values rather than stream errors.
 * @JvmSuppressWildcards keeps the map parameter free of wildcard types, which Retrofit rejects.
 */
package app.network

import com.cysarex.dating.chat.common.model.ResponseData
import io.reactivex.rxjava3.core.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The backend's home, status, store-offer, like, complaint, location and password calls, answered
 * like ProfileApi's.
 */
@JvmSuppressWildcards
interface ApiService {

    @POST("home")
    fun getHome(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("status")
    fun updateStatus(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    /**
     * Coin and VIP offers are two separate paths with the same reply type.
     */
    @POST("store/coin-offer")
    fun getStoreCoinOffer(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("store/vip-offer")
    fun getStoreVipOffer(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    /**
     * A name check under register, separate from ProfileApi's register/verify/email.
     */
    @POST("register/verify/name")
    fun sendUserName(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    /** The signed-in user (user_id). */
    @POST("user")
    fun sendUserId(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("like")
    fun sendLike(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("dislike")
    fun sendDislike(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("complaint")
    fun sendComplaint(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    /**
     * Same path as ProfileApi.updateLocation.
     */
    @POST("location")
    fun updateLocation(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    /**
     * Settings path, alongside ProfileApi's other settings calls.
     */
    @POST("settings/password")
    fun changePassword(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>
}
