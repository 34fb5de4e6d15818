package contract

import com.cysarex.dating.chat.common.model.StoreCoin

/** What the call presenter tells the call screen (VideoCallActivity). */
interface CallView {

    fun onCallEnded()

    fun openReportFragment()

    fun showStoreCoins(storeCoin: List<StoreCoin>)

    fun refreshCoinValue()

    fun setStoreLoading(loading: Boolean)

    fun setCallControlsEnabled(enabled: Boolean)
}
