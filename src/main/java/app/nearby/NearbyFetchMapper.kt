/*
 * Turns the nearby endpoint's raw Retrofit reply into an AppResponse that carries a
 * NearbyResponse, and fills the reply, error and retry stages of the presenter's chain, one
 * instance per stage.
 */
package app.nearby

import app.base.ResponseErrorHandler
import app.common.AppResponse
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.Response

/**
 * The steps of the nearby request, chosen by kind: 0 maps the reply to a [NearbyResponse], 1 maps
 * an error, any other kind drives the retries.
 */
class NearbyFetchMapper(private val owner: ResponseErrorHandler, private val kind: Int) : Function<Any, ObservableSource<out Any>> {

    /**
     * The cast in each branch matches its stage, so an instance used at the wrong stage fails with
     * ClassCastException.
     */
    override fun apply(value: Any): ObservableSource<out Any> = when (kind) {
        0 -> {
            val r = value as Response<*>
            val body = r.body() as ResponseData?
            if (!r.isSuccessful) {
                Observable.error(ResponseErrorHandler.errorFromResponse(r))
            } else if (body == null) {
                // A 2xx reply without a body becomes a ResponseError that carries the HTTP
                // message.
                Observable.error(ResponseError(message = r.message()))
            } else {
                // data stays null when the body has no users, even if listConfig is present;
                // success, message and typeCode are passed on either way.
                val users = body.data?.users
                Observable.just(
                    AppResponse(
                        data = if (users == null) null else NearbyResponse(users, body.data?.listConfig),
                        success = body.success,
                        message = body.message,
                        typeCode = body.typeCode
                    )
                )
            }
        }
        // owner is only used by the retry stage.
        1 -> ResponseErrorHandler.errorObservable(value as Throwable)
        else -> owner.transform(value as Observable<*>)
    }
}
