package repository

import app.base.ResponseErrorHandler
import app.common.AppResponse
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import retrofit2.Response

/**
 * The stages of the VIP status request: 3 maps the server's answer (the user, the plans and the
 * slides as data), 4 passes an error on, 5 (any other) drives the retries.
 */
class VipRequestFunction(val repository: VipRepository, val type: Int) : Function<Any, Observable<Any>> {

    override fun apply(t: Any): Observable<Any> = when (type) {
        3 -> {
            val response = t as Response<*>
            val body = response.body() as ResponseData?
            when {
                !response.isSuccessful -> Observable.error(ResponseErrorHandler.errorFromResponse(response))
                body == null -> Observable.error(ResponseError(message = response.message()))
                else -> Observable.just(AppResponse(body.data, body.success, body.message, body.typeCode))
            }
        }
        4 -> ResponseErrorHandler.errorObservable(t as Throwable)
        else -> repository.transform(t as Observable<*>)
    }
}
