/*
 * Turns the stages of a request into RxJava observables of AppResponse. Each instance is fixed to
 * one `mode`, which decides both the input type `apply` expects and how a successful body is
 * mapped. Response modes unwrap a Retrofit Response into a single AppResponse or an error
 * observable. Error modes pass throwables to ResponseErrorHandler, and all other modes route the
 * request observable through the sink's `transform`.
 */
package app.interaction

import app.common.AppResponse
import app.response.LikeResponse
import app.response.VisitResponse
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import app.base.ResponseErrorHandler
import retrofit2.Response

// `mode` picks the step: responses, errors, or wrapping the request.
@Suppress("UNCHECKED_CAST")
class InteractionResponseMapper(
    @JvmField val service: InteractionCacheSink,
    @JvmField val mode: Int,
) : Function<Any, ObservableSource<AppResponse>> {

    /**
     * Mode 0, 3, 6, 9 or 12 expects a Response, and 1, 4, 7, 10 or 13 expects a Throwable. Any
     * other value, such as 2 or 5, expects an Observable. An input of the wrong type throws
     * ClassCastException from `apply` itself instead of producing an error observable.
     */
    override fun apply(wrapper: Any): ObservableSource<AppResponse> = when (mode) {
        0, 3, 6, 9, 12 -> responseOk(wrapper as Response<ResponseData>)
        1, 4, 7, 10, 13 -> errorOk(wrapper as Throwable)
        else -> requestWith(wrapper as Observable<*>)
    } as ObservableSource<AppResponse>

    fun requestWith(wrapper: Observable<*>): Observable<*> = service.transform(wrapper)

    fun responseOk(response: Response<ResponseData>): ObservableSource<*> {
        // A non-2xx status becomes an error built from the whole response, without reading the
        // body.
        if (!response.isSuccessful) {
            return Observable.error<Any>(ResponseErrorHandler.errorFromResponse(response))
        }

        // A successful response with no body becomes a ResponseError carrying the HTTP status
        // message.
        val httpResponse = response.body()
            ?: return Observable.error<Any>(ResponseError(message = response.message()))
        // Modes 0 and 3 return status fields only, and 6 and 9 return likes. Every other mode that
        // reaches here, which is 12, returns visits.
        return when (mode) {
            0, 3 -> Observable.just(
                AppResponse(
                    httpResponse.success == true,
                    httpResponse.success,
                    httpResponse.message,
                    httpResponse.typeCode
                )
            )
            6, 9 -> {
                val likes = httpResponse.data?.likes
                val config = httpResponse.data?.listConfig
                // Missing likes, or missing data, still emit a normal AppResponse without a
                // payload instead of an error; `config` may be null either way.
                if (likes == null) {
                    Observable.just(
                        AppResponse(
                            success = httpResponse.success,
                            message = httpResponse.message,
                            typeCode = httpResponse.typeCode
                        )
                    )
                } else {
                    Observable.just(
                        AppResponse(
                            LikeResponse(likes, config),
                            httpResponse.success,
                            httpResponse.message,
                            httpResponse.typeCode
                        )
                    )
                }
            }
            else -> {
                val visits = httpResponse.data?.visits
                val config = httpResponse.data?.listConfig
                // For mode 12 with non-null `data.visits`, the result wraps VisitResponse(visits,
                // config); otherwise only the status fields are sent.
                if (visits == null) {
                    Observable.just(
                        AppResponse(
                            success = httpResponse.success,
                            message = httpResponse.message,
                            typeCode = httpResponse.typeCode
                        )
                    )
                } else {
                    Observable.just(
                        AppResponse(
                            VisitResponse(visits, config),
                            httpResponse.success,
                            httpResponse.message,
                            httpResponse.typeCode
                        )
                    )
                }
            }
        }
    }

    fun errorOk(wrapper: Throwable): Observable<*> = ResponseErrorHandler.errorObservable(wrapper)

}
