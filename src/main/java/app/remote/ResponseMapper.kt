/*
 * Converts raw Retrofit results into AppResponse values or errors for an Rx request chain, with
 * the index choosing the role. The HTTP branch keeps only success, message and typeCode from the
 * body. Failures go to ResponseErrorHandler, and retries go to the source's transform.
 */
package app.remote

import app.base.ResponseErrorHandler
import app.common.AppResponse
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import retrofit2.Response
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

// Request chain handlers: 0 maps the HTTP response, 1 maps a failure, any other index handles retries.
class ResponseMapper(
    @JvmField val source: LocationCacheSource,
    @JvmField val index: Int
) : Function<Any, ObservableSource<out Any>> {

    override fun apply(o: Any): ObservableSource<out Any> =
        when (index) {
            0 -> {
                val response = o as Response<*>
                // isSuccessful means a 2xx status, so a 404, for example, becomes the error built
                // by errorFromResponse.
                if (!response.isSuccessful) {
                    Observable.error<AppResponse>(ResponseErrorHandler.errorFromResponse(response))
                } else {
                    (response.body() as ResponseData?)?.let {
                        // A 2xx with a null body, such as a 204, instead produces a ResponseError
                        // carrying the HTTP status message.
                        Observable.just(
                            AppResponse(
                                success = it.success,
                                message = it.message,
                                typeCode = it.typeCode
                            )
                        )
                    } ?: Observable.error<AppResponse>(ResponseError(message = response.message()))
                }
            }
            1 -> ResponseErrorHandler.errorObservable(o as Throwable)
            else -> source.transform(o as Observable<*>)
        }
}
