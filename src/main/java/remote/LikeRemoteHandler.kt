package remote

import app.base.ResponseErrorHandler
import app.common.AppResponse
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.Response

/**
 * The steps of a like request: kind 0 maps the response (data.like), kind 1 passes an error on,
 * kind 2 retries after network errors.
 */
@Suppress("UNCHECKED_CAST")
class LikeRemoteHandler(private val source: LikeRemoteDataSource, private val kind: Int) :
    Function<Any, ObservableSource<AppResponse>> {

    override fun apply(value: Any): ObservableSource<AppResponse> = when (kind) {
        0 -> map(value as Response<ResponseData>)
        1 -> ResponseErrorHandler.errorObservable(value as Throwable) as ObservableSource<AppResponse>
        else -> source.transform(value as Observable<*>) as ObservableSource<AppResponse>
    }

    private fun map(response: Response<ResponseData>): ObservableSource<AppResponse> {
        if (!response.isSuccessful) return Observable.error(ResponseErrorHandler.errorFromResponse(response))
        val body = response.body() ?: return Observable.error(ResponseError(message = response.message()))
        return Observable.just(AppResponse(body.data?.like, body.success, body.message, body.typeCode))
    }
}
