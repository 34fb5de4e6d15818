/*
 * Turns each stage of a photo request's Rx chain into an observable, with one instance per stage
 * and [type] picking the work done in apply. The work is one of three: unwrapping a Retrofit
 * response, mapping a thrown error, or handing the retry stream to the owning ProfileFetcher.
 * Successful bodies become AppResponse values that carry the photo for type 3 and a boolean
 * success flag otherwise. Failed or empty responses become Observable errors that flow on to the
 * error stage.
 */
package app.remote2

import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import app.base.ResponseErrorHandler
import app.common.AppResponse
import retrofit2.Response

/**
 * Maps the results of the photo requests: [type] selects the request, and its
 * remainder modulo 3 the stage (0: response, 1: error, 2: retry).
 */
class PhotoResultMapper(
    val source: ProfileFetcher,
    val type: Int
) : Function<Any, ObservableSource<out Any>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(response: Any): ObservableSource<out Any> {
        // The type must match the operator this instance is plugged into, since the casts are
        // unchecked: type 4 passed to flatMap would fail casting the Response to Throwable.
        return when (type) {
            0, 3, 6, 9 -> {
                toResult(response as Response<ResponseData>)
            }
            1, 4, 7, 10 -> {
                toError(response as Throwable)
            }
            else -> forward(response as Observable<Throwable>)
        }
    }

    fun toError(error: Throwable): ObservableSource<out Any> {
        return ResponseErrorHandler.handleError(error)
    }

    fun forward(errors: Observable<Throwable>): ObservableSource<out Any> {
        return source.transform(errors)
    }

    fun toResult(response: Response<ResponseData>): ObservableSource<out Any> {
        // This is checked before body() because Retrofit leaves the body null for non-2xx
        // responses, whose error body parseError reads instead.
        if (!response.isSuccessful) {
            return Observable.error(ResponseErrorHandler.parseError(response))
        }
        val data = response.body()
            ?: return Observable.error(ResponseError(message = response.message()))
        // Only type 3 carries a photo payload; types 0, 6 and 9 all fall through to the boolean
        // result.
        when (type) {
            3 -> {
                return handleResultPhotoData(data)
            }

            else -> return handleResultBooleanData(data)
        }
    }

    private fun handleResultBooleanData(data: ResponseData): ObservableSource<out Any> {
        // A null success field gives false as the payload while the raw null is still passed on as
        // success.
        return Observable.just(AppResponse(data.success == true, data.success, data.message, data.typeCode))
    }

    private fun handleResultPhotoData(data: ResponseData): ObservableSource<out Any> {
        val photo = data.data?.photo
        if (photo != null) {
            return Observable.just(AppResponse(photo, data.success, data.message, data.typeCode))
        }
        return Observable.just(AppResponse(success = data.success, message = data.message, typeCode = data.typeCode))
    }

}
