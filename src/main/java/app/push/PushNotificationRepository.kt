package app.push

import app.base.ResponseErrorHandler
import app.common.AppResponse
import app.common.LocalStorage
import com.cysarex.dating.chat.common.model.PushNotification
import com.cysarex.dating.chat.common.model.ResponseData
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import retrofit2.Response

/**
 * Passes mode 2 to ResponseErrorHandler. The tag is the simple class name.
 */
class PushNotificationRepository(val pushNotificationCacheLocal: LocalStorage) :
    ResponseErrorHandler(2) {
    val tag: String = PushNotificationRepository::class.java.simpleName

    /** The daily push request's answer as an AppResponse holding the PushNotification. */
    @Suppress("UNCHECKED_CAST")
    fun handleResponse(response: Response<ResponseData>): Single<AppResponse> =
        PushResponseMapper(this, 0).apply(response) as Single<AppResponse>

    /**
     * A daily push about a message, a like or a visit adds one to that badge's stored count, as one
     * that arrives through FCM does.
     */
    fun saveNotification(response: AppResponse): AppResponse {
        val type = (response.data as PushNotification?)?.type
        if (response.success == true && (type == "message" || type == "like" || type == "visit")) {
            val key = "logged_in_users_notification_number_$type"
            pushNotificationCacheLocal.put(key, pushNotificationCacheLocal.getValueInt(key) + 1)
        }
        return response
    }

    /** For retryWhen: network errors send the request again, up to three times. */
    fun retryOnError(errors: Flowable<Throwable>): Flowable<*> = PushResponseMapper(this, 2).apply(errors) as Flowable<*>
}
