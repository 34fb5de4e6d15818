package app.home

import app.common.AppResponse
import app.base.ResponseErrorHandler
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import dn.o_2
import dn.s_2
import gn.n_2
import retrofit2.Response

class ResponseMapper(val helper: ReadOnlyNotificationCache, val kind: Int) : n_2<Any, Any> {
    override fun apply(t: Any): Any {
        // Kinds 0 and 3 map Retrofit responses, kinds 1 and 4 map throwables, and any other kind
        // goes to the helper.
        return when (kind) {
            0, 3 -> apply(t as Response<*>)
            1, 4 -> ResponseErrorHandler.errorObservable(t as Throwable)
            else -> helper.transform(t as o_2<*>)
        }
    }

    fun apply(response: Response<*>): s_2<AppResponse> {
        return when (kind) {
            // Also picks up the notification counters when the response carries them
            0 -> if (response.isSuccessful) {
                val body = response.body() as ResponseData?
                if (body == null) {
                    o_2.error(ResponseError(message = response.message()))
                } else {
                    body.data?.notificationsNumber?.let {
                        o_2.just(
                            AppResponse(noti = it, isSuccessful = body.success, message = body.message, code = body.typeCode)
                        )
                    } ?: o_2.just(AppResponse(isSuccessful = body.success, message = body.message, code = body.typeCode))
                }
            } else {
                // Non-2xx responses become errors, so the success path only sees parsed bodies.
                o_2.error(ResponseErrorHandler.errorFromResponse(response))
            }
            else -> if (response.isSuccessful) {
                val body = response.body() as ResponseData?
                if (body == null) {
                    o_2.error(ResponseError(message = response.message()))
                } else {
                    o_2.just(AppResponse(isSuccessful = body.success, message = body.message, code = body.typeCode))
                }
            } else {
                o_2.error(ResponseErrorHandler.errorFromResponse(response))
            }
        }
    }
}
