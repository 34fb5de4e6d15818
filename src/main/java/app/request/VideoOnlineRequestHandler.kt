/*
 * One instance serves one stage of a reactive chain, fixed by type when it is built, so the same
 * class can be passed as the response mapper, the error mapper and the retry function. Each stage
 * returns the Observable that the chain continues with.
 */
package app.request

import app.base.ResponseErrorHandler
import app.common.AppResponse
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import retrofit2.Response
import videodata.VideoOnlinePage

/**
 * The online list's request chain: [type] 0 maps the response to an AppResponse holding a
 * VideoOnlinePage, 1 passes an error on, any other type drives the retries.
 */
class VideoOnlineRequestHandler(val request: VideoOnlineRequest, val type: Int) : Function<Any, Observable<Any>> {

    override fun apply(value: Any): Observable<Any> {
        return when (type) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val response = value as Response<ResponseData>
                // A 2xx reply with no body is still treated as an error, and that error carries
                // the HTTP status message.
                val body = response.body()
                // When body.data is null the page still succeeds, with both of its fields null.
                when {
                    !response.isSuccessful -> Observable.error(ResponseErrorHandler.parseError(response))
                    body == null -> Observable.error(ResponseError(message = response.message()))
                    else -> Observable.just(
                        AppResponse(
                            data = VideoOnlinePage(body.data?.videoOnlineUsers, body.data?.listConfig),
                            success = body.success,
                            message = body.message,
                            typeCode = body.typeCode
                        )
                    )
                }
            }
            1 -> ResponseErrorHandler.handleError(value as Throwable)
            else -> request.transform(value as Observable<*>)
        }
    }
}
