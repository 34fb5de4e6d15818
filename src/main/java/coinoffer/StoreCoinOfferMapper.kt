package coinoffer

import app.base.ResponseErrorHandler
import app.common.AppResponse
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.Response

/**
 * Maps the store offers' requests: kinds 0-2 the coin offer, 3-5 the VIP offer. The first kind of
 * each maps the reply (the offer as data, null when there is none), the second an error, the third
 * the retries.
 */
class StoreCoinOfferMapper(private val source: StoreCoinOfferRemoteDataSource, private val kind: Int) :
    Function<Any, ObservableSource<out Any>> {

    override fun apply(value: Any): ObservableSource<out Any> = when (kind) {
        0, 3 -> map(value as Response<*>)
        1, 4 -> ResponseErrorHandler.errorObservable(value as Throwable)
        else -> source.transform(value as Observable<*>)
    }

    private fun map(response: Response<*>): Observable<AppResponse> {
        if (!response.isSuccessful) return Observable.error(ResponseErrorHandler.errorFromResponse(response))
        val body = response.body() as ResponseData? ?: return Observable.error(ResponseError(message = response.message()))
        val offer = if (kind == 0) body.data?.storeCoinOffer else body.data?.storeVipOffer
        return Observable.just(AppResponse(offer, body.success, body.message, body.typeCode))
    }
}
