package app.coin

import app.common.LocalStorage
import app.base.ResponseErrorHandler
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.source.CoinSource
import com.cysarex.dating.chat.common.model.Coin
import io.reactivex.rxjava3.core.Observable

/**
 * The concrete implementation of [CoinSource].
 * @param coinCacheLocal The source of local-stored data (coin).
 */
class CoinFetcher(
    val coinCacheLocal: LocalStorage,
): ResponseErrorHandler(2), CoinSource {

    override fun getCoin(): Observable<*> {
        // The stored user id is the only request parameter.
        val callParams = HashMap<String, Any>().apply {
            put("user_id", coinCacheLocal.getUserId())
        }

        // Throws IllegalStateException if the Retrofit client was not set up before this call.
        val retrofit = HttpClientHolder.retrofit ?: error("HTTPClient is not initialized")
        // All three mappers are built with this fetcher, so the request-type mapper's retry
        // handling goes through its handleRequest.
        return retrofit.create(ProfileApi::class.java)
            .getCoin(callParams)
            .flatMap(ResponseMapper(this, ResponseMapper.MAPPER_TYPE_RESPONSE_COIN))
            .onErrorResumeNext(ResponseMapper(this, ResponseMapper.MAPPER_TYPE_ERROR_COIN))
            .retryWhen(ResponseMapper(this, ResponseMapper.MAPPER_TYPE_REQUEST_COIN))
    }

    override fun putCoin(coin: Coin) {
        // This source is read-only: putCoin always throws.
        throw UnsupportedOperationException()
    }
}
