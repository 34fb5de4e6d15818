/*
 * Maps video call API results into app responses, with type choosing the stage. Type 0 turns a
 * Retrofit response into an AppResponse that carries CallData, or into an error. Type 1 converts a
 * thrown error through ResponseErrorHandler. Any other type hands a stream of errors to the cache
 * holder's transform.
 */
package app.videocall

import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError

import io.reactivex.rxjava3.core.Observable

import io.reactivex.rxjava3.functions.Function

import app.base.ResponseErrorHandler

import calldata.CallData

import app.common.AppResponse

import retrofit2.Response

class ResponseMapper(
    val repository: VideoCallCacheHolder,
    val type: Int
)
    : Function<Any, Observable<Any>> {
    override fun apply(it: Any): Observable<Any> {
        when (type) {
            0 -> {
                val response = it as Response<ResponseData>
                val apiResponse: Observable<Any> = if (response.isSuccessful) {
                    val callData = response.body()
                    // data is null only when the body is null; a body whose data field is null
                    // still yields a CallData with all seven fields null.
                    val data = callData?.let {
                        CallData(
                            callData.data?.agora,
                            callData.data?.call,
                            callData.data?.callConfig,
                            callData.data?.coin,
                            callData.data?.historic,
                            callData.data?.story,
                            callData.data?.user

                        )
                    }
                    // A successful status with an empty body becomes an error carrying the HTTP
                    // status message.
                    if (callData == null) {
                        Observable.error(
                            ResponseError(
                                message = response.message()
                            )
                        )

                    } else {
                        val resData = AppResponse(
                            data = data,
                            success = callData.success,
                            message = callData.message,
                            typeCode = callData.typeCode
                        )
                        Observable.just(resData)
                    }
                } else {
                    // An unsuccessful status code is turned into an error by parseError from the
                    // raw response.
                    Observable.error(
                        ResponseErrorHandler.parseError(
                            response
                        )
                    )
                }
                return apiResponse
            }

            1 -> {
                val error =
                    ResponseErrorHandler.handleError(
                        it as Throwable
                    )
                return error
            }

            else -> {
                // The input must be an Observable of Throwables, the shape that RxJava's retryWhen
                // passes to its handler.
                return repository.transform(
                    it as Observable<Throwable>
                )
            }
        }
    }
}
