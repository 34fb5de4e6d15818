package app.source

import com.cysarex.dating.chat.common.model.Coin
import io.reactivex.rxjava3.core.Observable

/** Where the user's coin balance comes from. */
interface CoinSource {

    /** Emits an AppResponse whose data is the Coin. */
    fun getCoin(): Observable<*>

    fun putCoin(coin: Coin)
}
