/*
 * Each request below runs on the io scheduler, answers on the main thread and is kept in
 * disposables until onDestroy. Store coins go from ProfileApi through ResponseMapper's response,
 * error and retry kinds, and then to the activity's billing client for their details. The balance
 * and the store list share one CoinFetcher over the session store. Every screen call goes through
 * view?, so once onDestroy clears the view those calls do nothing.
 */
package coinstore

import app.callbacks.BooleanCallback
import app.coin.CoinFetcher
import app.coin.ResponseMapper
import app.common.AppResponse
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.common.ResponseDispatcher
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.session.SessionContext
import app.store.ApiRepository
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.Payment
import com.cysarex.dating.chat.common.model.StoreCoin
import com.cysarex.dating.chat.store.coin.view.CoinActivity
import com.cysarex.dating.chat.store.coin.view.CoinStoreUpdateHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The coin store's work: the products and the balance from the server, and each purchase the
 * billing side reports, sent to the server (ResponseDispatcher 23 hands the outcome to the purchase's
 * callback).
 */
class CoinPresenter(var view: CoinActivity?, val sessionContext: SessionContext) : ErrorHandler() {

    /**
     * Serves as the source for all three ResponseMapper kinds and as the balance request of
     * loadCoin.
     */
    private val coinFetcher = CoinFetcher(sessionContext.store)

    /**
     * Is null after onDestroy.
     */
    override fun getView(): ConnectionListener? = view

    /** The server's coin products, then their store details, shown through CoinStoreUpdateHandler. */
    fun loadStoreCoins() {
        view?.showLoading(true)
        val params = HashMap<String, Any?>()
        params["user_id"] = sessionContext.store.userId
        // This throws before anything is subscribed, so the loading state shown above is never
        // cleared.
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        val disposable = retrofit.create(ProfileApi::class.java).getStoreCoins(params)
            .flatMap(ResponseMapper(coinFetcher, ResponseMapper.MAPPER_TYPE_RESPONSE_STORE_COINS))
            .onErrorResumeNext(ResponseMapper(coinFetcher, ResponseMapper.MAPPER_TYPE_ERROR_STORE_COINS))
            .retryWhen(ResponseMapper(coinFetcher, ResponseMapper.MAPPER_TYPE_REQUEST_STORE_COINS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                @Suppress("UNCHECKED_CAST")
                val storeCoins = (response as AppResponse).data as List<StoreCoin>? ?: emptyList()
                // A server message is shown as an error even when products came with it.
                response.message?.let { view?.showError(it) }
                // An empty or missing list still goes to the billing query, and loading is not
                // hidden on this path.
                view?.let { it.googlePayment?.queryStoreCoinDetails(storeCoins, CoinStoreUpdateHandler(it, storeCoins)) }
            }, { error ->
                view?.showLoading(false)
                // On failure the spinner goes and a retry is offered before the shared error
                // handling runs.
                view?.showRetry(true)
                handleError(error)
            })
        disposables.add(disposable)
    }

    /** The user's balance, shown in the toolbar. */
    fun loadCoin() {
        val disposable = coinFetcher.getCoin()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                ((response as AppResponse).data as Coin?)?.let { view?.showCoinQuantity(it.coinQt) }
            }, { error -> handleError(error) })
        disposables.add(disposable)
    }

    /** Reports a purchase; [callback] gets whether the server accepted it. */
    fun sendPayment(payment: Payment?, callback: BooleanCallback) {
        // Each report builds a new ApiRepository over the same session.
        val disposable = ApiRepository(sessionContext).reportPayment(payment)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseDispatcher(23, callback, this), { error ->
                view?.showLoading(false)
                handleError(error)
            })
        disposables.add(disposable)
    }

    fun onDestroy() {
        // Cancels pending requests so none of them answers into a closed screen.
        disposables.dispose()
        view = null
    }
}
