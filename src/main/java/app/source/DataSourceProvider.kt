package app.source

import app.base.ResponseErrorHandler
import app.common.AppResponse
import app.common.LocalStorage
import app.network.HttpClientHolder
import app.network.ProfileApi
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The chat's coin balance, asked from the server for the signed-in user. Each answer is an
 * AppResponse whose data is the Coin. A refresh comes already on the io/main schedulers; a first
 * load leaves them to the caller.
 */
class DataSourceProvider(private val storage: LocalStorage) : ResponseErrorHandler(2) {

    fun fetchMessages(refresh: Boolean): Observable<Any> {
        val service = HttpClientHolder.retrofit?.create(ProfileApi::class.java)
            ?: throw IllegalStateException("HTTPClient is not initialized")
        val request = service.getCoin(hashMapOf("user_id" to storage.userId))
            .flatMap { response ->
                val body = response.body()
                when {
                    !response.isSuccessful -> Observable.error(ResponseErrorHandler.parseError(response))
                    body == null -> Observable.error(ResponseError(message = response.message()))
                    else -> Observable.just<Any>(coinResponse(body))
                }
            }
            .onErrorResumeNext { e: Throwable -> ResponseErrorHandler.handleError(e) }
            .retryWhen { errors -> transform(errors) }
        return if (refresh) request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) else request
    }

    private fun coinResponse(body: ResponseData) =
        AppResponse(data = body.data?.coin, success = body.success, message = body.message, typeCode = body.typeCode)
}
