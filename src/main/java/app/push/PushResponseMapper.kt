package app.push

import app.common.AppResponse
import app.common.RetryFunction
import app.retry.RetryAttemptCombiner
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Flowable
import dn.z_2
import io.reactivex.rxjava3.functions.Function
import java.io.IOException
import nn.f0_2
import nn.g_2
import nn.s_2
import nn.w_2
import retrofit2.Response
import rn.e_2
import zn.d_2

/**
 * Behaviour depends on mode: 0 maps a Retrofit response, 1 maps a thrown error, and any other
 * value builds the retry signal source for retryWhen.
 */
class PushResponseMapper(
    val pushNotificationRepository: PushNotificationRepository,
    val mode: Int
) : Function<Any, Any> {

    override fun apply(o: Any): Any {
        when (mode) {
            0 -> {
                val response = o as Response<ResponseData>
                if (!response.isSuccessful) {
                    // A non-2xx response never reads the body. The repository turns it into the
                    // error instead.
                    return z_2.b(pushNotificationRepository.parseError(response))
                }

                // A successful response with a null body still fails, carrying the HTTP status
                // message.
                return response.body()?.let {
                    val pushNotification = it.data?.pushNotification
                    if (pushNotification != null) {
                        e_2(AppResponse(pushNotification, it.success, it.message, it.typeCode), 2)
                    } else {
                        // A body without data or pushNotification still passes on success, message
                        // and typeCode.
                        e_2(AppResponse(success = it.success, message = it.message, typeCode = it.typeCode), 2)
                    }
                } ?: z_2.b(ResponseError(message = response.message()))
            }
            1 -> {
                val e = o as Throwable
                return if (e is IOException) z_2.b(e) else z_2.b(e)
            }
            else -> {
                // Pairs each error with an attempt from a fixed range and maps it to a retry signal
                val errors = o as Flowable<*>
                if (1L + 3 > Int.MAX_VALUE.toLong()) {
                    throw IllegalArgumentException("Integer overflow")
                }
                val attempts = s_2()
                val combiner = ih.c_2(RetryAttemptCombiner(), 1)
                val bufferSize = Flowable.bufferSize()
                val sources = arrayOf<cq.a_2<*>>(errors, attempts)
                `in`.l_2.a(bufferSize, "bufferSize")
                val zipped = f0_2(sources, combiner, bufferSize)
                val retry = RetryFunction(pushNotificationRepository, 1)
                `in`.l_2.a(bufferSize, "maxConcurrency")
                `in`.l_2.a(bufferSize, "bufferSize")
                // A d_2 source is unwrapped directly. A null value yields nn.c_2.b, and any other
                // value goes to w_2 with the retry function.
                return if ((zipped as Any) is d_2<*>) {
                    val value = ((zipped as Any) as d_2<*>).get()
                    if (value == null) nn.c_2.b else w_2(retry, value)
                } else {
                    g_2(zipped, retry, bufferSize, bufferSize)
                }
            }
        }
    }
}
