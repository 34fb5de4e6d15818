/*
 * Turns each stage of a register request into an RxJava source, chosen by the kind fixed at
 * construction. Kinds 0 and 3 map a Retrofit Response through mapResponse, kinds 1 and 4 turn a
 * Throwable into ResponseErrorHandler.errorObservable, and any other kind passes an Observable to
 * the owner's transform.
 */
package app.register

import app.base.ResponseErrorHandler
import app.common.AppResponse
import app.session.UserSession
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.Response

class RegisterResponseMapper(
    private val owner: RegisterRepository,
    private val kind: Int
) : Function<Any, ObservableSource<out Any>> {

    /**
     * Non-2xx responses become an error source, and a successful one with no body becomes a
     * ResponseError carrying the HTTP message. Only kind 0 reads data.user and data.token into a
     * UserSession, and only when both are present; every other kind, including 3, returns success,
     * message and typeCode without data.
     */
    fun mapResponse(response: Response<*>): ObservableSource<out Any> {
        return if (!response.isSuccessful) {
            Observable.error<Any>(ResponseErrorHandler.errorFromResponse(response))
        } else {
            val body = response.body() as ResponseData?
            if (kind == 0) {
                if (body == null) {
                    Observable.error<Any>(ResponseError(message = response.message()))
                } else {
                    val user = body.data?.user
                    val token = body.data?.token
                    // Example: a body with a user but a null token yields an AppResponse with no
                    // data, so callers get no session even when success is true.
                    if (user != null && token != null) {
                        Observable.just(
                            AppResponse(
                                data = UserSession(user, token),
                                success = body.success,
                                message = body.message,
                                typeCode = body.typeCode
                            )
                        )
                    } else {
                        Observable.just(
                            AppResponse(
                                success = body.success,
                                message = body.message,
                                typeCode = body.typeCode
                            )
                        )
                    }
                }
            } else {
                if (body == null) {
                    Observable.error<Any>(ResponseError(message = response.message()))
                } else {
                    Observable.just(
                        AppResponse(
                            success = body.success,
                            message = body.message,
                            typeCode = body.typeCode
                        )
                    )
                }
            }
        }
    }

    /**
     * The value is cast to the type its kind expects; a mismatch throws ClassCastException.
     */
    override fun apply(value: Any): ObservableSource<out Any> = when (kind) {
        0, 3 -> {
            val r = value as Response<*>
            mapResponse(r)
        }

        1, 4 -> {
            val t = value as Throwable
            ResponseErrorHandler.errorObservable(t)
        }

        else -> {
            val obs = value as Observable<*>
            owner.transform(obs)
        }
    }
}
