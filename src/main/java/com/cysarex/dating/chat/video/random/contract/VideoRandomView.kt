package com.cysarex.dating.chat.video.random.contract

import com.cysarex.dating.chat.common.model.StoreCoin
import com.cysarex.dating.chat.common.model.StoreCoinOffer

/** What the random video presenter tells its screen (VideoRandomActivity). */
interface VideoRandomView {

    /** Not enough coins to search this genre (MEN, WOMEN or any other value for both). */
    fun showGenreDialog(whichGenreToSearch: String)

    /** The search failed; the screen offers to try again. */
    fun showRetryFragment()

    /** A partner was found. */
    fun onSearchEnded()

    fun setStoreCoins(storeCoin: MutableList<StoreCoin>)

    /** Nobody found yet: [offer] is a coin offer to show while the search goes on, or null. */
    fun applyCoinOffer(offer: StoreCoinOffer?)

    fun refreshCoinCount()

    fun setCoinPanelEnabled(enabled: Boolean)

    fun checkFinishing()
}
