/*
 * Turns Retrofit responses, errors or observables into RxJava streams, choosing the path from the
 * mode fixed at construction. apply() is the single entry point: it casts its input to the type
 * the chosen mode expects and calls one mapResponse method, mapError, or the adapter's transform.
 * Each mapResponse method shares one pattern: a non-2xx response becomes a parsed error, a 2xx
 * response with no body becomes a ResponseError, and otherwise an AppResponse copies success,
 * message and typeCode. Only mapResponse3 through mapResponse15 also attach a payload, and only
 * when their key fields are present.
 */
package chat.mapping

import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import app.common.AppResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import chat.listener2.LikeListResult
import chat.listener2.MessageListResult
import chat.listener2.MessagePage
import chat.listener2.MessageResult
import io.reactivex.rxjava3.functions.Function
import app.base.ResponseErrorHandler
import retrofit2.Response

/**
 * Maps Retrofit responses to domain models
 */
class ResponseMapper(
    val adapter: MessageCacheAdapter,
    // Selects which mapping apply() performs
    val mode: Int,
) : Function<Any, ObservableSource<Any>> {

    /**
     * Used by apply() for every mode it does not list, such as 2 or 5; the input must already be
     * an Observable or apply's cast throws ClassCastException.
     */
    fun transform(o: Observable<*>): Observable<*> {
        return adapter.transform(o)
    }

    /**
     * Used by the error modes (1, 4, 7 … 25), which receive a Throwable rather than a Response.
     */
    fun mapError(e: Throwable): Observable<*> {
        return ResponseErrorHandler.handleError(e)
    }

    /**
     * Used only by mode 0; it never attaches a payload, even when the body carries data.
     */
    fun mapResponse(response: Response<*>): ObservableSource<*> {
        return if (response.isSuccessful) {
            // The cast throws ClassCastException if Retrofit produced a body of another type; a
            // null body instead falls to the first branch.
            when (val data = response.body() as ResponseData?) {
                null -> Observable.error(ResponseError(message = response.message()))
                else -> Observable.just(AppResponse(success = data.success, message = data.message, typeCode = data.typeCode))
            }
        } else Observable.error<Any>(ResponseErrorHandler.parseError(response))
    }

    fun mapResponse3(response: Response<*>): ObservableSource<*> {
        return if (response.isSuccessful) {
            when (val data = response.body() as ResponseData?) {
                null -> Observable.error(ResponseError(message = response.message()))
                else -> {
                    val matches = data.data?.matches
                    val like = data.data?.like
                    val listConfig = data.data?.listConfig

                    // One of matches or like is enough to build a result, and the missing one
                    // stays null inside it; listConfig on its own does not count. Example: matches
                    // null, like present gives a LikeListResult with matches null.
                    if (matches == null && like == null) {
                        Observable.just(AppResponse(success = data.success, message = data.message, typeCode = data.typeCode))
                    } else {
                        val result = LikeListResult(
                            matches = matches,
                            like = like,
                            listConfig = listConfig,
                        )
                        Observable.just(AppResponse(data = result, success = data.success, message = data.message, typeCode = data.typeCode))
                    }
                }
            }
        } else Observable.error<Any>(ResponseErrorHandler.parseError(response))
    }

    fun mapResponse6(response: Response<*>): ObservableSource<*> {
        return if (response.isSuccessful) {
            when (val data = response.body() as ResponseData?) {
                null -> Observable.error(ResponseError(message = response.message()))
                else -> {
                    val messages = data.data?.messages
                    val listConfig = data.data?.listConfig
                    // A response with listConfig but no messages loses that listConfig, since the
                    // data-less AppResponse has no place for it.
                    if (messages == null) {
                        Observable.just(AppResponse(success = data.success, message = data.message, typeCode = data.typeCode))
                    } else {
                        val result = MessageListResult(
                            messages = messages,
                            listConfig = listConfig,
                        )
                        Observable.just(AppResponse(data = result, success = data.success, message = data.message, typeCode = data.typeCode))
                    }
                }
            }
        } else Observable.error<Any>(ResponseErrorHandler.parseError(response))
    }

    fun mapResponse9(response: Response<*>): ObservableSource<*> {
        return if (response.isSuccessful) {
            when (val data = response.body() as ResponseData?) {
                null -> Observable.error(ResponseError(message = response.message()))
                else -> {
                    val messages = data.data?.messages
                    val block = data.data?.block
                    val messageConfig = data.data?.messageConfig
                    val listConfig = data.data?.listConfig

                    // Only messages or messageConfig decide whether a page is built; block,
                    // listConfig and gifts are carried along but never trigger it on their own.
                    if (messages == null && messageConfig == null) {
                        Observable.just(AppResponse(success = data.success, message = data.message, typeCode = data.typeCode))
                    } else {
                        val result = MessagePage(
                            messages = messages,
                            block = block,
                            messageConfig = messageConfig,
                            listConfig = listConfig,
                            gifts = data.data?.gifts,
                        )
                        Observable.just(AppResponse(data = result, success = data.success, message = data.message, typeCode = data.typeCode))
                    }
                }
            }
        } else Observable.error<Any>(ResponseErrorHandler.parseError(response))
    }

    fun mapResponse12(response: Response<*>): ObservableSource<*> {
        return if (response.isSuccessful) {
            when (val data = response.body() as ResponseData?) {
                null -> Observable.error(ResponseError(message = response.message()))
                else -> {
                    // The same body supplies both the message list, as history, and a single
                    // message, as sent; either alone is enough to build a MessageResult.
                    val history = data.data?.messages
                    val sent = data.data?.message
                    if (history == null && sent == null) {
                        Observable.just(AppResponse(success = data.success, message = data.message, typeCode = data.typeCode))
                    } else {
                        val result = MessageResult(
                            history = history,
                            sent = sent,
                        )
                        Observable.just(AppResponse(data = result, success = data.success, message = data.message, typeCode = data.typeCode))
                    }
                }
            }
        } else Observable.error<Any>(ResponseErrorHandler.parseError(response))
    }

    fun mapResponse15(response: Response<*>): ObservableSource<*> {
        return if (response.isSuccessful) {
            when (val data = response.body() as ResponseData?) {
                null -> Observable.error(ResponseError(message = response.message()))
                else -> {
                    val message = data.data?.message
                    // Unlike the other mappers, the message itself becomes the data, with no
                    // wrapper type around it.
                    if (message != null) {
                        Observable.just(AppResponse(data = message, success = data.success, message = data.message, typeCode = data.typeCode))
                    } else {
                        Observable.just(AppResponse(success = data.success, message = data.message, typeCode = data.typeCode))
                    }
                }
            }
        } else Observable.error<Any>(ResponseErrorHandler.parseError(response))
    }

    /**
     * Example: mode 18 goes to mapResponse15, mode 7 to mapError, mode 2 to transform. The final
     * cast to ObservableSource<Any> is unchecked, so a wrong input type only fails at the earlier
     * per-branch cast.
     */
    override fun apply(o: Any): ObservableSource<Any> {
        return when (mode) {
            0 -> mapResponse(o as Response<*>)
            3 -> mapResponse3(o as Response<*>)
            6 -> mapResponse6(o as Response<*>)
            9 -> mapResponse9(o as Response<*>)
            12 -> mapResponse12(o as Response<*>)
            // Four modes share one mapping, so they differ only in whatever the caller does with
            // them.
            15, 18, 21, 24 -> mapResponse15(o as Response<*>)
            1, 4, 7, 10, 13, 16, 19, 22, 25 -> mapError(o as Throwable)
            else -> transform(o as Observable<*>)
        } as ObservableSource<Any>
    }
}
