/*
 * A single Function type covers the three stages of the stories chain, chosen by type modulo 3, so
 * types 3 and 6 behave like 0.
 */
package app.stories.data

import app.base.ResponseErrorHandler
import app.common.AppResponse
import app.remote2.ProfileFetcher
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.Response

/**
 * Maps the stories request: [type] modulo 3 is the stage (0: response to StoryListData, 1: error,
 * 2: retry), as in ProfileResultMapper.
 */
class StoryRequestMapper(val source: ProfileFetcher, val type: Int) : Function<Any, ObservableSource<out Any>> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): ObservableSource<out Any> = when (type % 3) {
        0 -> toResult(value as Response<ResponseData>)
        1 -> ResponseErrorHandler.handleError(value as Throwable)
        else -> source.transform(value as Observable<Throwable>)
    }

    /**
     * A non-2xx reply becomes the error parsed from it, and a 2xx reply with no body becomes an
     * error with the HTTP message. Otherwise the stories and list config go into an AppResponse
     * with the body's success, message and type code, even when data is null.
     */
    private fun toResult(response: Response<ResponseData>): ObservableSource<out Any> {
        if (!response.isSuccessful) return Observable.error(ResponseErrorHandler.parseError(response))
        val data = response.body() ?: return Observable.error(ResponseError(message = response.message()))
        val stories = StoryListData(data.data?.stories, data.data?.listConfig)
        return Observable.just(AppResponse(stories, data.success, data.message, data.typeCode))
    }
}
