package passworddata

import app.base.ResponseErrorHandler
import app.common.AppResponse
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.Response

/**
 * The steps of the change-password request: 24 maps the response (success, message and typeCode:
 * 1 wrong old password, 2 new equal to old), 25 passes an error on, 26 retries after network errors.
 */
@Suppress("UNCHECKED_CAST")
class PasswordRequestFunction(private val repository: PasswordRepository, private val kind: Int) :
    Function<Any, ObservableSource<AppResponse>> {

    override fun apply(value: Any): ObservableSource<AppResponse> = when (kind) {
        24 -> map(value as Response<ResponseData>)
        25 -> ResponseErrorHandler.errorObservable(value as Throwable) as ObservableSource<AppResponse>
        else -> repository.transform(value as Observable<*>) as ObservableSource<AppResponse>
    }

    private fun map(response: Response<ResponseData>): ObservableSource<AppResponse> {
        if (!response.isSuccessful) return Observable.error(ResponseErrorHandler.errorFromResponse(response))
        val body = response.body() ?: return Observable.error(ResponseError(message = response.message()))
        return Observable.just(AppResponse(success = body.success, message = body.message, typeCode = body.typeCode))
    }
}
