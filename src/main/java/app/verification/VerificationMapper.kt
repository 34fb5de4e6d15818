/*
 * A single Function whose behavior is picked by mode. Mode 0 and unknown modes pass an error
 * stream to the handler's transform, mode 1 turns a Retrofit response into an AppResponse
 * Observable, and mode 2 hands a Throwable to ResponseErrorHandler.handleError.
 */
package app.verification

import app.common.AppResponse
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import retrofit2.Response
import app.base.ResponseErrorHandler

class VerificationMapper(
    val handler: ProfileVerificationHandler,
    val mode: Int
): Function<Any, Any> {
    /**
     * The input is cast unchecked for each mode, so an input of the wrong type throws
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(f: Any): Any = when (mode) {
        0 -> handler.transform(f as Observable<Throwable>)
        1 -> {
            val response = f as Response<ResponseData>
            if (!response.isSuccessful) {
                Observable.error<AppResponse>(ResponseErrorHandler.parseError(response))
            } else {
                val data: ResponseData? = response.body()
                // A successful response with no body becomes an error that carries the HTTP status
                // message.
                if (data == null) {
                    Observable.error<AppResponse>(ResponseError(message = response.message()))
                } else {
                    Observable.just(AppResponse(data.success, data.success, data.message, data.typeCode))
                }
            }
        }
        2 -> ResponseErrorHandler.handleError(f as Throwable)
        else -> handler.transform(f as Observable<Throwable>)
    }
}
