/*
 * Maps push request results according to mode. Mode 0 turns a Retrofit response into a Single of
 * AppResponse, mode 1 turns a caught error into a failing Single, and any other value builds the
 * signal stream for retryWhen. PushNotificationRepository uses mode 0 for handleResponse and mode
 * 2 for retryOnError.
 */
package app.push

import app.base.ResponseErrorHandler
import app.common.AppResponse
import app.common.RetryFunction
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import java.io.IOException
import retrofit2.Response

class PushResponseMapper(
    val pushNotificationRepository: PushNotificationRepository,
    val mode: Int
) : Function<Any, Any> {

    override fun apply(o: Any): Any {
        when (mode) {
            0 -> {
                val response = o as Response<ResponseData>
                // A non-2xx reply fails the Single with the error parsed from the response.
                if (!response.isSuccessful) {
                    return Single.error<AppResponse>(ResponseErrorHandler.parseError(response))
                }

                return response.body()?.let {
                    val pushNotification = it.data?.pushNotification
                    if (pushNotification != null) {
                        Single.just(AppResponse(pushNotification, it.success, it.message, it.typeCode))
                    } else {
                        // A successful body without a pushNotification still passes on its
                        // success, message and typeCode, just without data.
                        Single.just(AppResponse(success = it.success, message = it.message, typeCode = it.typeCode))
                    }
                } ?: Single.error<AppResponse>(ResponseError(message = response.message()))
            }
            1 -> {
                val e = o as Throwable
                return if (e is IOException) Single.error<AppResponse>(e) else Single.error<AppResponse>(e)
            }
            else -> {
                // Pairs each error with an attempt from a fixed range and maps it to a retry signal
                val errors = o as Flowable<Throwable>
                val retry = RetryFunction(pushNotificationRepository, 1)
                // Only the first three errors can be paired, with attempts 1, 2 and 3, because the
                // range then ends and the zipped stream completes.
                return errors.zipWith(Flowable.range(1, 3)) { error, attempt -> Pair(error, attempt) }
                    .flatMap { retry.apply(it) as Flowable<*> }
            }
        }
    }
}
