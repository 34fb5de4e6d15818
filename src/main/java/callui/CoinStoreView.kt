package callui

import com.cysarex.dating.chat.common.model.StoreCoin

/** The in-call coin store panel and the report entry, opened from the call screen's menu. */
interface CoinStoreView {

    fun showStoreCoins(storeCoin: List<StoreCoin>)

    fun setStoreLoading(loading: Boolean)

    fun onBackPressed()

    fun openStore()

    fun openComplaint()
}
