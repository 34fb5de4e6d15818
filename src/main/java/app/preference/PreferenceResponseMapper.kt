package app.preference

import app.common.AppResponse
import app.base.ResponseErrorHandler
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import dn.o_2
import dn.s_2
import gn.n_2
import retrofit2.Response

/**
 * Which of the three stream steps apply runs is fixed by kind at construction.
 */
class PreferenceResponseMapper(
    val cache: FilterCacheHolder,
    val kind: Int
) : n_2<Any, Any> {

    // kind 0 and 3 map a response, 1 and 4 map an error, the rest build the retry stream
    @Suppress("UNCHECKED_CAST")
    override fun apply(upstream: Any): Any =
        when (kind) {
            0 -> toPreferenceResult(upstream as Response<*>)
            1 -> ResponseErrorHandler.handleError(upstream as Throwable)
            2 -> cache.transform(upstream as o_2<Throwable>)
            3 -> toPreferenceResult(upstream as Response<*>)
            4 -> ResponseErrorHandler.handleError(upstream as Throwable)
            else -> cache.transform(upstream as o_2<Throwable>)
        }

    /**
     * Only kind 0 reads the preference payload; kind 3 reaches the else branch, so its result
     * always has null data.
     */
    fun toPreferenceResult(response: Response<*>): s_2<AppResponse> =
        when (kind) {
            0 -> {
                if (response.isSuccessful) {
                    val body = response.body() as ResponseData?
                    if (body == null) {
                        // A 2xx reply with no body becomes an error carrying the HTTP message.
                        o_2.error(ResponseError(null, response.message()))
                    } else {
                        val preferenceJson = body.data?.preference
                        if (preferenceJson != null) {
                            o_2.just(
                                AppResponse(
                                    preferenceJson,
                                    body.success,
                                    body.message,
                                    body.typeCode
                                )
                            )
                        } else {
                            // A missing preference is still a success, with null data, not an
                            // error.
                            o_2.just(AppResponse(null, body.success, body.message, body.typeCode))
                        }
                    }
                } else {
                    // Non-2xx replies are turned into an error by parseError.
                    o_2.error(ResponseErrorHandler.parseError(response))
                }
            }
            else -> {
                if (response.isSuccessful) {
                    val body = response.body() as ResponseData?
                    if (body == null) {
                        o_2.error(ResponseError(null, response.message()))
                    } else {
                        o_2.just(AppResponse(null, body.success, body.message, body.typeCode))
                    }
                } else {
                    o_2.error(ResponseErrorHandler.parseError(response))
                }
            }
        }
}
