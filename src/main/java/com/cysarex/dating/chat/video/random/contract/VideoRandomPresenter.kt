package com.cysarex.dating.chat.video.random.contract

import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.video.data.CallRepository

/**
 * The random video: searches a partner of the chosen genre (the server charges the search's
 * coins when it finds one), then holds the call with them.
 */
interface VideoRandomPresenter {

    /** The partner found by the last search. */
    val matchedUser: User?

    /** Seconds the call rings before it counts as unanswered. */
    val callWait: Int

    fun initialize()

    fun loadStoreCoins()

    fun stopVideoRandom()

    fun resume()

    fun destroy()

    fun startSearch(whichGenreToSearch: String)

    /** Ends the search or the call of the last partner. */
    fun resetSearch()

    /** Asks the server once for a partner (a search must be under way). */
    fun fetchVideoRandom(whichGenreToSearch: String)

    fun getCoinQuantity(): Int?

    fun getMatchedUserId(): String?

    /** The partner's country, named in [language] when it is known by that name. */
    fun getMatchedCountryName(language: String): String?

    fun getCallerId(): String?

    fun getCalleeId(): String?

    fun getUserId(): String?

    /** Joins the call with the partner; false when there is none or the media engine refuses. */
    fun joinCall(listener: CallRepository.Listener): Boolean

    /** Sends a chat line to the partner; false when not in the call. */
    fun sendMessage(text: String): Boolean

    fun leaveCall()

    /** Reports the partner for [reason] (1 spam … 7 under age). */
    fun sendComplaint(reason: Int, onSent: (Boolean, String?) -> Unit)
}
