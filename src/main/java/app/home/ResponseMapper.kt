/*
 * Maps values in an RxJava chain to observable sources, with a kind fixed at construction choosing
 * the mapping. Responses go through the typed apply overload, throwables go through the shared
 * error handler, and other values go through the helper's transform. In the overload, a failed
 * HTTP status becomes errorFromResponse's error, and a success with no body becomes a
 * ResponseError carrying the HTTP message. A body becomes an AppResponse with success, message and
 * type code, plus the notification counters for kind 0 or the body data for kind 6.
 */
package app.home

import app.common.AppResponse
import app.base.ResponseErrorHandler
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.Response

class ResponseMapper(val helper: ReadOnlyNotificationCache, val kind: Int) : Function<Any, ObservableSource<out Any>> {
    override fun apply(t: Any): ObservableSource<out Any> {
        // Kinds 0, 3 and 6 map Retrofit responses, kinds 1, 4 and 7 map throwables, and any other
        // kind goes to the helper.
        return when (kind) {
            // Each cast throws ClassCastException if the upstream value is not the type that this
            // kind expects.
            0, 3, 6 -> apply(t as Response<*>)
            1, 4, 7 -> ResponseErrorHandler.errorObservable(t as Throwable)
            else -> helper.transform(t as Observable<*>)
        }
    }

    fun apply(response: Response<*>): ObservableSource<AppResponse> {
        return when (kind) {
            // Also picks up the notification counters when the response carries them
            0 -> if (response.isSuccessful) {
                // The unchecked cast means the body must be a ResponseData or null.
                val body = response.body() as ResponseData?
                if (body == null) {
                    // A successful response with no body, such as a 204, becomes an error here and
                    // never an empty success.
                    Observable.error(ResponseError(message = response.message()))
                } else {
                    // If either data or notificationsNumber is null, the elvis branch runs and
                    // emits an AppResponse without counters.
                    body.data?.notificationsNumber?.let {
                        Observable.just(
                            AppResponse(it, body.success, body.message, body.typeCode)
                        )
                    } ?: Observable.just(AppResponse(success = body.success, message = body.message, typeCode = body.typeCode))
                }
            } else {
                Observable.error(ResponseErrorHandler.errorFromResponse(response))
            }
            // The account as the user request answers it: the user and the coins
            6 -> if (response.isSuccessful) {
                val body = response.body() as ResponseData?
                if (body == null) {
                    Observable.error(ResponseError(message = response.message()))
                } else {
                    Observable.just(AppResponse(body.data, body.success, body.message, body.typeCode))
                }
            } else {
                Observable.error(ResponseErrorHandler.errorFromResponse(response))
            }
            else -> if (response.isSuccessful) {
                val body = response.body() as ResponseData?
                if (body == null) {
                    Observable.error(ResponseError(message = response.message()))
                } else {
                    Observable.just(AppResponse(success = body.success, message = body.message, typeCode = body.typeCode))
                }
            } else {
                Observable.error(ResponseErrorHandler.errorFromResponse(response))
            }
        }
    }
}
