/*
 * Fetches the user's coin balance, the store's coin packs and a per-screen coin offer over
 * Retrofit, and sends each reply through three ResponseMapper instances of matching mapper types.
 * Every request carries the user_id read from coinCacheLocal, and getStoreCoinOffer also sends the
 * screen code. HttpClientHolder.retrofit must be set before any call; otherwise the call throws
 * IllegalStateException at once instead of returning an Observable.
 */
package app.coin

import app.common.LocalStorage
import app.base.ResponseErrorHandler
import app.network.ApiService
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

    /**
     * Emits an AppResponse whose data is the reply's coin field when that field is present, and an
     * AppResponse without data otherwise.
     */
    override fun getCoin(): Observable<*> {
        val callParams = HashMap<String, Any>().apply {
            put("user_id", coinCacheLocal.getUserId())
        }

        // flatMap comes before onErrorResumeNext, so errors raised while mapping a non-2xx or
        // empty reply also reach the error mapper, and retryWhen sits last so it sees whatever
        // that mapper emits; each operator needs a mapper type of its own kind, because
        // ResponseMapper casts its input by type.
        val retrofit = HttpClientHolder.retrofit ?: error("HTTPClient is not initialized")
        return retrofit.create(ProfileApi::class.java)
            .getCoin(callParams)
            .flatMap(ResponseMapper(this, ResponseMapper.MAPPER_TYPE_RESPONSE_COIN))
            .onErrorResumeNext(ResponseMapper(this, ResponseMapper.MAPPER_TYPE_ERROR_COIN))
            .retryWhen(ResponseMapper(this, ResponseMapper.MAPPER_TYPE_REQUEST_COIN))
    }

    /** Emits an AppResponse whose data is the store's coin packs (a List of StoreCoin). */
    fun getStoreCoins(): Observable<*> {
        val callParams = HashMap<String, Any>().apply {
            put("user_id", coinCacheLocal.getUserId())
        }
        val retrofit = HttpClientHolder.retrofit ?: error("HTTPClient is not initialized")
        return retrofit.create(ProfileApi::class.java)
            .getStoreCoins(callParams)
            .flatMap(ResponseMapper(this, ResponseMapper.MAPPER_TYPE_RESPONSE_STORE_COINS))
            .onErrorResumeNext(ResponseMapper(this, ResponseMapper.MAPPER_TYPE_ERROR_STORE_COINS))
            .retryWhen(ResponseMapper(this, ResponseMapper.MAPPER_TYPE_REQUEST_STORE_COINS))
    }

    /** Emits an AppResponse whose data is the coin offer for the screen [where] (an ActivityType), if any. */
    fun getStoreCoinOffer(where: Int): Observable<*> {
        val callParams = HashMap<String, Any>().apply {
            put("user_id", coinCacheLocal.getUserId())
            put("where", where)
        }
        val retrofit = HttpClientHolder.retrofit ?: error("HTTPClient is not initialized")
        // Unlike the other two requests, this one goes through ApiService rather than ProfileApi.
        return retrofit.create(ApiService::class.java)
            .getStoreCoinOffer(callParams)
            .flatMap(ResponseMapper(this, ResponseMapper.MAPPER_TYPE_RESPONSE_STORE_COIN_OFFERS))
            .onErrorResumeNext(ResponseMapper(this, ResponseMapper.MAPPER_TYPE_ERROR_STORE_COIN_OFFERS))
            .retryWhen(ResponseMapper(this, ResponseMapper.MAPPER_TYPE_REQUEST_STORE_COIN_OFFERS))
    }

    /**
     * Every call throws UnsupportedOperationException, so coins cannot be stored through this
     * source.
     */
    override fun putCoin(coin: Coin) {
        throw UnsupportedOperationException()
    }
}
