package app.base

import app.common.RetryFunction
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import retrofit2.Response

/**
 * Base of the repositories and cache holders whose request chains map a Retrofit response
 * (flatMap), an error (onErrorResumeNext) and the retries (retryWhen). [retries] is how many times
 * a request is sent again after a network error.
 */
open class ResponseErrorHandler(private val retries: Int) {

    val TAG: String = javaClass.simpleName

    /**
     * For retryWhen: each network error (an IOException other than no connectivity) sends the
     * request again after 3·2ⁿ seconds, up to [retries] times; any other error, or one more after
     * the last retry, ends the chain with that error.
     */
    fun transform(errors: Observable<*>): Observable<Any> {
        val retry = RetryFunction(this, 0)
        return errors.zipWith(Observable.range(0, retries + 1)) { error, count -> Pair(error as Throwable, count) }
            .flatMap { pair ->
                if (pair.second < retries) retry.apply(pair) as Observable<*> else Observable.error<Any>(pair.first)
            }
            .map { it as Any }
    }

    companion object {

        /** The error a non-2xx response stands for: its JSON error body, or its status message. */
        @JvmStatic
        fun errorFromResponse(response: Response<*>): Throwable =
            response.errorBody()?.let { ResponseError(it) } ?: ResponseError(message = response.message())

        @JvmStatic
        fun parseError(response: Response<*>): Throwable = errorFromResponse(response)

        /** For onErrorResumeNext: the chain ends with the same error, for the presenter's ErrorHandler. */
        @JvmStatic
        fun errorObservable(throwable: Throwable): Observable<Any> = Observable.error(throwable)

        @JvmStatic
        fun handleError(throwable: Throwable): Observable<Any> = errorObservable(throwable)
    }
}
