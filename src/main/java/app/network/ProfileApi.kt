package app.network

import com.cysarex.dating.chat.common.model.ResponseData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * The backend's calls. Each takes the request keys as a JSON body and answers ResponseData
 * (success, message, type_code, data). Paths are relative to the base URL (HttpClientHolder).
 */
@JvmSuppressWildcards
interface ProfileApi {

    // Sign-in and registration (AuthInterceptor sends these without the Authorization header)
    @POST("login")
    fun login(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("login/google")
    fun postUserData(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("login/recover")
    fun recoverPassword(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("register")
    fun register(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    /** The same registration with a request object (RegisterRequest), answered through a Callback. */
    @POST("register")
    fun register(@Body request: Any): Call<ResponseData>

    @POST("register/google")
    fun registerGoogle(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("register/verify/email")
    fun checkEmail(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("token/refresh")
    fun renewToken(@Body body: Map<String, Any?>): Call<ResponseData>

    /** Renewal by the current access token alone, when no refresh token is stored. */
    @POST("token/refresh")
    fun renewToken(): Call<ResponseData>

    // Home
    @POST("valuation/check")
    fun checkValuation(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("valuation")
    fun sendValuation(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("location")
    fun updateLocation(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    // Match tab, filter, nearby, call history, calls
    @POST("users")
    fun getUsers(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("preference/get")
    fun getPreference(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("preference")
    fun savePreference(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("nearby")
    fun getNearby(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("historic")
    fun getHistoric(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("call")
    fun getCallUser(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    // Messages tab and chat
    @POST("matches")
    fun fetchMatches(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("conversations")
    fun fetchConversations(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    /** Deletes the conversation with message_to (or the one message message_id). */
    @POST("message/delete")
    fun fetchMessage(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("messages")
    fun fetchMessageHistory(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("messages/last")
    fun messageFetchLast(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("message/text")
    fun sendText(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("message/image")
    fun sendImage(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("message/gift")
    fun sendGift(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @Multipart
    @POST("message/media")
    fun sendMedia(
        @Part media: MultipartBody.Part,
        @PartMap params: Map<String, RequestBody>
    ): Observable<Response<ResponseData>>

    // Likes and visits
    @POST("likes")
    fun fetchLikes(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("likes/sent")
    fun fetchLikesSent(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("likes/advert")
    fun readAdvert(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("visits")
    fun fetchVisits(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    // Profiles, photos, verification, stories, blocks, help
    @POST("user")
    fun getUser(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("profile/get")
    fun getProfile(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    /** Another user's profile (profile_user_id); the server records the visit. */
    @POST("profile/view")
    fun getProfileView(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("profile")
    fun updateProfile(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("profile/name")
    fun updateUserName(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("profile/place")
    fun updatePlace(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("photo")
    fun uploadPhoto(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("photo/delete")
    fun deletePhoto(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("verification/get")
    fun getVerification(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("verification")
    fun submitVerification(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("stories")
    fun getStories(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @Multipart
    @POST("story")
    fun uploadStory(
        @Part media: MultipartBody.Part,
        @PartMap params: Map<String, RequestBody>
    ): Observable<Response<ResponseData>>

    @POST("story/delete")
    fun deleteStory(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("block")
    fun blockUser(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("block/delete")
    fun unblockUser(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("help")
    fun sendMessage(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    // Settings
    @POST("blocks")
    fun getBlockedUsers(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("settings/notifications/get")
    fun getNotifications(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("settings/notifications")
    fun updateNotifications(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("settings/blur/get")
    fun getVideoBlur(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("settings/blur")
    fun updateVideoBlur(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("settings/email/get")
    fun getEmail(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("settings/email")
    fun updateEmail(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("account/delete")
    fun deleteAccount(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    // Coins, VIP, payments, video, push
    @POST("coin")
    fun getCoin(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("store/coins")
    fun getStoreCoins(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("vip")
    fun getVipStatus(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("payment")
    fun sendPayment(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("video/online")
    fun getVideoOnline(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    /** A random video partner (video_random_gender, video_random_seen); answered like call. */
    @POST("video/random")
    fun getVideoRandom(@Body params: Map<String, Any?>): Observable<Response<ResponseData>>

    @POST("push/daily")
    fun fetchDailyPushNotification(@Body params: Map<String, Any?>): Single<Response<ResponseData>>

    @POST("push/daily/guest")
    fun fetchDailyPushNotificationAsGuest(@Body params: Map<String, Any?>): Single<Response<ResponseData>>
}
