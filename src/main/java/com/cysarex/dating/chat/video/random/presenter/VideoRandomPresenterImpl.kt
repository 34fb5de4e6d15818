/*
 * Drives the random video search and the call that follows it. startSearch resets state and raises
 * the searching flag, fetchVideoRandom sends one request with the partners recorded in
 * CountryVolumeMap, and onFetched reads the answer to stop (too few coins, or a partner found) or
 * to hand the view the coin offer and leave the next request to the screen. The searching flag
 * gates both the request and the handling of its answer, so an answer that arrives after
 * resetSearch is dropped. The match from a successful answer feeds the partner getters, the call
 * wait and joinCall. Coin counts from the first load and from search answers both go through
 * updateCoins, which refreshes the view.
 */
package com.cysarex.dating.chat.video.random.presenter

import app.coin.CoinFetcher
import app.common.AppResponse
import app.common.ConnectionListener
import app.common.ErrorHandler
import app.common.LocalStorage
import calldata.CallData
import com.cysarex.dating.chat.common.enum_.ActivityType
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.StoreCoin
import com.cysarex.dating.chat.common.model.StoreCoinOffer
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.video.data.CallRepository
import com.cysarex.dating.chat.video.data.complaintRequest
import com.cysarex.dating.chat.video.random.contract.VideoRandomPresenter
import com.cysarex.dating.chat.video.random.contract.VideoRandomView
import com.cysarex.dating.chat.video.random.data.CountryVolumeMap
import com.cysarex.dating.chat.video.random.data.VideoRandomRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale

/**
 * The random video. A search asks the server for a partner until one is found (type code 100:
 * too few coins for the genre); while nobody is found, the store's coin offer is shown once. The
 * call with the partner goes through the media session.
 */
class VideoRandomPresenterImpl(
    var view: VideoRandomView?,
    private val videoRandomRepository: VideoRandomRepository,
    private val userRepository: LocalStorage,
    private val coinRepository: CoinFetcher,
    private val sessionRepository: CallRepository
) : ErrorHandler(), VideoRandomPresenter {

    /**
     * Null until a Coin arrives from initialize's load or from a search answer; getCoinQuantity
     * returns it as is, so callers see null before then.
     */
    private var coinQuantity: Int? = null
    private var storeCoinOffer: StoreCoinOffer? = null
    /**
     * Set the first time the offer goes to the view. After that the view gets null, and
     * resetSearch leaves the flag set, so the offer goes out at most once per presenter. If the
     * offer had not loaded yet, the flag stays false and a later answer can still carry it.
     */
    private var offerShown = false
    /**
     * Set only by a successful answer with a user. resetSearch clears it, so every getter below
     * returns null between searches.
     */
    private var match: CallData? = null
    /**
     * True from startSearch until an answer ends the search, an error, or resetSearch;
     * fetchVideoRandom and onFetched do nothing while it is false.
     */
    private var searching = false
    /**
     * The request in flight; it is disposed before a new fetch or on reset, so at most one answer
     * is pending.
     */
    private var fetch: Disposable? = null

    override val matchedUser: User?
        get() = match?.user

    /**
     * Example: a config wait of 0, a negative one or none gives 30; 45 stays 45. VideoCallFragment
     * multiplies it by 1000 for its no-answer delay.
     */
    override val callWait: Int
        get() = match?.callConfig?.callConfigCallWait?.takeIf { it > 0 } ?: DEFAULT_CALL_WAIT

    /**
     * Null when the view does not implement ConnectionListener.
     */
    override fun getView(): ConnectionListener? = view as? ConnectionListener

    override fun initialize() {
        disposables.add(
            coinRepository.getCoin().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                // A search's answer that came first holds the newer count.
                .subscribe({ response -> ((response as AppResponse).data as? Coin)?.let { if (coinQuantity == null) updateCoins(it) } }, { handleError(it) })
        )
    }

    override fun loadStoreCoins() {
        // The panel stays disabled until the pack list arrives; if that request fails, it is left
        // disabled.
        view?.setCoinPanelEnabled(false)
        disposables.add(
            coinRepository.getStoreCoins().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    @Suppress("UNCHECKED_CAST")
                    val coins = ((response as AppResponse).data as? List<StoreCoin>) ?: emptyList()
                    view?.setStoreCoins(coins.toMutableList())
                    view?.setCoinPanelEnabled(true)
                }, { handleError(it) })
        )
        // The offer is only stored here; onFetched decides when the view sees it.
        disposables.add(
            coinRepository.getStoreCoinOffer(ActivityType.VIDEO_RANDOM.type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> storeCoinOffer = (response as AppResponse).data as? StoreCoinOffer }, { handleError(it) })
        )
    }

    override fun stopVideoRandom() = resetSearch()

    override fun resume() {
        view?.refreshCoinCount()
    }

    override fun destroy() {
        // The search request and the call session end before the subscriptions are cleared; the
        // view is nulled last, so callbacks that still run find no view.
        resetSearch()
        disposables.clear()
        view = null
    }

    override fun startSearch(whichGenreToSearch: String) {
        // Resetting first leaves any earlier call and disposes an earlier request, so a new search
        // never starts with an old match.
        resetSearch()
        searching = true
        fetchVideoRandom(whichGenreToSearch)
    }

    override fun resetSearch() {
        searching = false
        fetch?.dispose()
        fetch = null
        sessionRepository.leave()
        match = null
    }

    override fun fetchVideoRandom(whichGenreToSearch: String) {
        if (!searching) return
        // When the screen asks again after an empty answer, the new request replaces the pending
        // one instead of adding a second.
        fetch?.dispose()
        // The seen list is read afresh for each request, so partners recorded in CountryVolumeMap
        // between requests are excluded from the next one.
        fetch = videoRandomRepository.fetch(whichGenreToSearch, CountryVolumeMap.userIds)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response -> onFetched(whichGenreToSearch, response as AppResponse) }, {
                // An error ends the search; the screen shows the retry fragment, and only a new
                // startSearch searches again.
                searching = false
                handleError(it)
                view?.showRetryFragment()
            })
    }

    private fun onFetched(whichGenreToSearch: String, response: AppResponse) {
        // Drops an answer that arrives after resetSearch or after the search already ended.
        if (!searching) return
        // Null data is allowed. Any coin count the answer carries is applied before a case is
        // chosen.
        val data = response.data as CallData?
        data?.coin?.let { updateCoins(it) }
        when {
            // Type code 100 is checked first, so it ends the search with the genre dialog even
            // when a user came along. A success with a user ends the search with a match. Anything
            // else keeps the search on and hands the view the offer or null.
            response.typeCode == 100 -> {
                searching = false
                view?.showGenreDialog(whichGenreToSearch)
            }
            // The match kept here is what matchedUser, the caller and callee ids and joinCall
            // read.
            response.success == true && data?.user != null -> {
                searching = false
                match = data
                view?.onSearchEnded()
            }
            else -> view?.applyCoinOffer(if (offerShown) null else storeCoinOffer?.also { offerShown = true })
        }
    }

    private fun updateCoins(coin: Coin) {
        coinQuantity = coin.coinQt
        view?.refreshCoinCount()
    }

    override fun getCoinQuantity(): Int? = coinQuantity

    override fun getMatchedUserId(): String? = match?.user?.userId

    /**
     * Looks up the stored name among English country names, then renders it in [language]. For
     * example, "Germany" with "es" gives "Alemania"; a name with no ISO match comes back
     * unchanged.
     */
    override fun getMatchedCountryName(language: String): String? {
        val country = match?.user?.userCountry ?: return null
        val code = Locale.getISOCountries().firstOrNull {
            Locale("", it).getDisplayCountry(Locale.ENGLISH).equals(country, ignoreCase = true)
        } ?: return country
        return Locale("", code).getDisplayCountry(Locale(language))
    }

    override fun getCallerId(): String? = match?.call?.callInvitationUserId

    override fun getCalleeId(): String? = match?.call?.callUserId

    override fun getUserId(): String? = userRepository.getUserId()

    override fun joinCall(listener: CallRepository.Listener): Boolean {
        // Without a match or its media data, returns false and leaves the session untouched.
        val io = match?.agoraIo ?: return false
        // The caller joins with tokenMm and the callee with tokenCc.
        val token = if (getCallerId() == getUserId()) io.tokenMm else io.tokenCc
        return sessionRepository.join(io.channelName, token, listener)
    }

    override fun sendMessage(text: String): Boolean = sessionRepository.send(text)

    override fun leaveCall() = sessionRepository.leave()

    override fun sendComplaint(reason: Int, onSent: (Boolean, String?) -> Unit) {
        disposables.add(
            complaintRequest(getUserId(), getMatchedUserId(), reason)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val body = response.body()
                    // Counts as sent only when HTTP succeeded and the body reports success; the
                    // server's message is passed on either way.
                    onSent(response.isSuccessful && body?.success == true, body?.message)
                }, {
                    handleError(it)
                    // A failed request still calls onSent once, with false and no message.
                    onSent(false, null)
                })
        )
    }

    companion object {
        /** Seconds a call rings when its config names no wait. */
        private const val DEFAULT_CALL_WAIT = 30
    }
}
