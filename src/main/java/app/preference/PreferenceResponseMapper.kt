/*
 * Maps HTTP results of a preference request into Rx streams, with one class serving the response,
 * error and retry roles according to kind. Kinds 0 and 3 expect a Response, 1 and 4 a Throwable,
 * and the rest an Observable<Throwable>, each cast unchecked in apply. toPreferenceResult checks
 * kind again, so only kind 0 forwards the body's preference data as the payload.
 */
package app.preference

import app.common.AppResponse
import app.base.ResponseErrorHandler
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.Response

class PreferenceResponseMapper(
    val cache: FilterCacheHolder,
    val kind: Int
) : Function<Any, ObservableSource<out Any>> {

    // kind 0 and 3 map a response, 1 and 4 map an error, the rest build the retry stream
    @Suppress("UNCHECKED_CAST")
    override fun apply(upstream: Any): ObservableSource<out Any> =
        when (kind) {
            0 -> toPreferenceResult(upstream as Response<*>)
            1 -> ResponseErrorHandler.handleError(upstream as Throwable)
            2 -> cache.transform(upstream as Observable<Throwable>)
            // Kind 3 is routed through the else branch of toPreferenceResult, which drops the
            // preference data.
            3 -> toPreferenceResult(upstream as Response<*>)
            4 -> ResponseErrorHandler.handleError(upstream as Throwable)
            else -> cache.transform(upstream as Observable<Throwable>)
        }

    fun toPreferenceResult(response: Response<*>): ObservableSource<AppResponse> =
        when (kind) {
            0 -> {
                if (response.isSuccessful) {
                    val body = response.body() as ResponseData?
                    if (body == null) {
                        // A successful status with an empty body is turned into a ResponseError
                        // holding the status message.
                        Observable.error(ResponseError(null, response.message()))
                    } else {
                        val preferenceJson = body.data?.preference
                        // Without preference data the call still succeeds, with a null payload and
                        // the body's success, message and typeCode, so a subscriber must check the
                        // payload before using it.
                        if (preferenceJson != null) {
                            Observable.just(
                                AppResponse(
                                    preferenceJson,
                                    body.success,
                                    body.message,
                                    body.typeCode
                                )
                            )
                        } else {
                            Observable.just(AppResponse(null, body.success, body.message, body.typeCode))
                        }
                    }
                } else {
                    // Non-2xx responses are handed to parseError and emitted as an error, never as
                    // a value.
                    Observable.error(ResponseErrorHandler.parseError(response))
                }
            }
            else -> {
                if (response.isSuccessful) {
                    val body = response.body() as ResponseData?
                    if (body == null) {
                        Observable.error(ResponseError(null, response.message()))
                    } else {
                        Observable.just(AppResponse(null, body.success, body.message, body.typeCode))
                    }
                } else {
                    Observable.error(ResponseErrorHandler.parseError(response))
                }
            }
        }
}
