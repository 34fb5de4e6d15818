/*
 * Serves as any stage of a request chain. The listed multiples of three map responses, the kinds
 * one past them map errors, and everything else, including kinds above 29 or below 0, goes to the
 * helper's retry transform. The whole result is cast to ObservableSource<AppResponse> so that one
 * Function type covers all the stages.
 */
package chat.common.mapper

import app.common.AppResponse
import app.base.ResponseErrorHandler
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.Response

// kind selects the step: response mapping, error mapping or retry
class ChatResponseMapper(private val helper: UnsupportedSettingsCache, private val kind: Int): Function<Any, ObservableSource<AppResponse>> {

    override fun apply(t: Any): ObservableSource<AppResponse> = when (kind){
        0, 3, 6, 9, 12, 15, 18,
            21, 24, 27 -> mapResponse(t as Response<*>)
        1, 4, 7, 10, 13, 16, 19,
            22, 25, 28 -> mapError(t as Throwable)
        else -> retryWithRefresh(t as Observable<*>)
    } as ObservableSource<AppResponse>

    /**
     * Resubscription is left to the helper's transform of the error stream.
     */
    private fun retryWithRefresh(o: Observable<*>): Observable<*> = helper.transform(o)

    private fun mapError(e: Throwable): Observable<*> = ResponseErrorHandler.errorObservable(e)

    private fun mapResponse(response: retrofit2.Response<*>): ObservableSource<*> {
        // A non-2xx reply becomes the error built from it, never a data-less response.
        if (!response.isSuccessful) return Observable.error<Any>(ResponseErrorHandler.errorFromResponse(response))

        val body = response.body() as ResponseData?
        if(body == null) return Observable.error<Any>(ResponseError(message = response.message()))

        // falls back to a response without data when the expected payload is missing
        return when(kind){
            // Only kinds 3, 6, 9 and 12 extract a payload; kinds 0, 15, 18, 21, 24 and 27 always
            // answer with success, message and type code alone. For example, kind 9 with users
            // present wraps that list, and with users null it gives the data-less response.
            3 -> body.data?.notification ?.let { n ->
                Observable.just(AppResponse(n, body.success, body.message, body.typeCode)) }
                ?: Observable.just(AppResponse(success = body.success, message = body.message, typeCode = body.typeCode))

            6 -> body.data?.userEmail ?.let { e ->
                Observable.just(AppResponse(e, body.success, body.message, body.typeCode)) }
                ?: Observable.just(AppResponse(success = body.success, message = body.message, typeCode = body.typeCode))

            9 -> body.data?.users ?.let { u ->
                Observable.just(AppResponse(u, body.success, body.message, body.typeCode)) }
                ?: Observable.just(AppResponse(success = body.success, message = body.message, typeCode = body.typeCode))

            12 -> body.data?.vblur ?.let { s ->
                Observable.just(AppResponse(s, body.success, body.message, body.typeCode)) }
                ?: Observable.just(AppResponse(success = body.success, message = body.message, typeCode = body.typeCode))

            else -> Observable.just(AppResponse(success = body.success, message = body.message, typeCode = body.typeCode)) }
    }

}
