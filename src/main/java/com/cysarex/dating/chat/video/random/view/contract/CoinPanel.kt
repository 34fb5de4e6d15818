package com.cysarex.dating.chat.video.random.view.contract

import com.cysarex.dating.chat.common.model.StoreCoin

/** The random call's coin store panel and its report, driven by the screen's menu and back key. */
interface CoinPanel {

    fun setStoreCoins(storeCoin: MutableList<StoreCoin>)

    fun setEnabled(enabled: Boolean)

    fun onBackPressed()

    fun sendComplaint()
}
