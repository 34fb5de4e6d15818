/*
 * Turns each stage of a user-list request into an RxJava source, selected by the kind fixed at
 * construction. Kind 0 maps a Retrofit Response into an AppResponse, kind 1 turns a Throwable into
 * ResponseErrorHandler.errorObservable, and every other kind passes an Observable to the owner's
 * transform.
 */
package app.match

import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import app.base.ResponseErrorHandler
import app.common.AppResponse
import chatlistdata.ProfileListPage
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.Response

class UserFetchMapper (
    private val owner: MatchCacheFlow,
    private val kind: Int
) : Function<Any, ObservableSource<out Any>> {

    /**
     * Each branch casts the input to the type its kind expects; a mismatched value throws
     * ClassCastException.
     */
    override fun apply(value: Any): ObservableSource<out Any> = when (kind) {
        0 -> {
            val r = value as Response<*>
            // Any status outside 200 to 299 ends here as an error source, and the body is never
            // read.
            if (!r.isSuccessful) {
                Observable.error<Any>(ResponseErrorHandler.errorFromResponse(r))
            } else {
                val body = r.body() as ResponseData?
                if (body == null) {
                    Observable.error<Any>(ResponseError(message = r.message()))
                } else {
                    val list = body.data?.users
                    val config = body.data?.listConfig
                    // When data or its users list is null the response carries only success,
                    // message and typeCode; a null listConfig with users present still builds a
                    // ProfileListPage.
                    if (list == null) {
                        Observable.just(
                            AppResponse(
                                success = body.success,
                                message = body.message,
                                typeCode = body.typeCode
                            )
                        )
                    } else {
                        Observable.just(
                            AppResponse(
                                data = ProfileListPage(
                                    list,
                                    config
                                ),
                                success = body.success,
                                message = body.message,
                                typeCode = body.typeCode
                            )
                        )
                    }
                }
            }
        }

        1 -> {
            val t = value as Throwable
            ResponseErrorHandler.errorObservable(t)
        }

        else -> {
            val obs = value as Observable<*>
            owner.transform(obs)
        }
    }
}
