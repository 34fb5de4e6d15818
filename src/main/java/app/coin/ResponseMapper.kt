package app.coin

import app.common.AppResponse
import app.base.ResponseErrorHandler
import com.cysarex.dating.chat.common.model.ResponseData
import com.cysarex.dating.chat.common.model.ResponseError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import retrofit2.Response

/**
 * An implementation of [Function] which maps the coin API's responses, errors and retries.
 * @param mapperType selects the mapping: responses for 0, 3, 6, 9 and 12, errors for
 * 1, 4, 7, 10 and 13, and retries for every other value.
 */
class ResponseMapper<T : Any>(
    val repo: CoinFetcher,
    val mapperType: Int,
) : Function<T, ObservableSource<*>> {

    /**
     * The cast on t follows mapperType, so a value of the wrong kind for the chosen type throws
     * ClassCastException here.
     */
    override fun apply(t: T): ObservableSource<*> {
        return when (mapperType) {
            // Types 0, 3, 6, 9 and 12 map responses; 9 and 12 have no case in mapResponse, so they
            // yield an AppResponse without data.
            MAPPER_TYPE_RESPONSE_COIN, MAPPER_TYPE_RESPONSE_STORE_COIN_OFFERS, MAPPER_TYPE_RESPONSE_STORE_COINS,
            9, 12 -> mapResponse(t as Response<*>)
            MAPPER_TYPE_ERROR_COIN, MAPPER_TYPE_ERROR_STORE_COIN_OFFERS, MAPPER_TYPE_ERROR_STORE_COINS,
            10, 13 -> mapError(t as Throwable)
            else -> mapRequest(t as Observable<Any>)
        }
    }

    /**
     * Every type outside the response and error groups lands here, including 2, 5 and 8 and any
     * unlisted value.
     */
    fun mapRequest(observable: Observable<Any>) = repo.transform(observable)

    fun mapError(t: Throwable): Observable<*> = ResponseErrorHandler.errorObservable(t)

    fun mapResponse(response: Response<*>): ObservableSource<Any> {
        // A non-2xx status becomes the error ResponseErrorHandler.errorFromResponse builds from it.
        if (!response.isSuccessful) {
            return Observable.error(ResponseErrorHandler.errorFromResponse(response))
        } else {
            // A null body becomes a ResponseError carrying the HTTP status message; a non-null
            // body of another class throws ClassCastException.
            val body = response.body() as ResponseData? ?: return Observable.error(
                ResponseError(message = response.message())
            )
            val responseData = body.data

            return when (mapperType) {
                MAPPER_TYPE_RESPONSE_COIN -> {
                    // Missing data or coin still emits a response with success, message and
                    // typeCode but no data, so callers must check data rather than expect an
                    // error.
                    if (responseData?.coin != null) {
                        Observable.just(
                            AppResponse(
                                data = responseData.coin,
                                success = body.success,
                                message = body.message,
                                typeCode = body.typeCode,
                            )
                        )
                    } else {
                        Observable.just(
                            AppResponse(
                                success = body.success,
                                message = body.message,
                                typeCode = body.typeCode,
                            )
                        )
                    }
                }

                MAPPER_TYPE_RESPONSE_STORE_COIN_OFFERS -> {
                    if (responseData?.storeCoinOffer != null) {
                        Observable.just(
                            AppResponse(
                                data = responseData.storeCoinOffer,
                                success = body.success,
                                message = body.message,
                                typeCode = body.typeCode,
                            )
                        )
                    } else {
                        Observable.just(
                            AppResponse(
                                success = body.success,
                                message = body.message,
                                typeCode = body.typeCode,
                            )
                        )
                    }

                }

                MAPPER_TYPE_RESPONSE_STORE_COINS -> {
                    if (responseData?.storeCoins != null) {
                        Observable.just(
                            AppResponse(
                                data = responseData.storeCoins,
                                success = body.success,
                                message = body.message,
                                typeCode = body.typeCode,
                            )
                        )
                    } else {
                        Observable.just(
                            AppResponse(
                                success = body.success,
                                message = body.message,
                                typeCode = body.typeCode,
                            )
                        )
                    }
                }

                else -> Observable.just(
                    AppResponse(
                        success = body.success,
                        message = body.message,
                        typeCode = body.typeCode,
                    )
                )
            }
        }
    }

    /**
     * Each endpoint takes three consecutive values, response, error and then request: 0-2 coin,
     * 3-5 offers and 6-8 coins.
     */
    companion object {
        const val MAPPER_TYPE_REQUEST_COIN = 2
        const val MAPPER_TYPE_REQUEST_STORE_COIN_OFFERS = 5
        const val MAPPER_TYPE_REQUEST_STORE_COINS = 8
        const val MAPPER_TYPE_RESPONSE_COIN = 0
        const val MAPPER_TYPE_ERROR_COIN = 1
        const val MAPPER_TYPE_RESPONSE_STORE_COIN_OFFERS = 3
        const val MAPPER_TYPE_ERROR_STORE_COIN_OFFERS = 4
        const val MAPPER_TYPE_RESPONSE_STORE_COINS = 6
        const val MAPPER_TYPE_ERROR_STORE_COINS = 7

    }
}
