package com.cysarex.dating.chat.video.random.view.fragment

import android.content.Intent
import com.cysarex.dating.chat.common.model.StoreCoinOffer
import com.cysarex.dating.chat.store.coin.view.CoinActivity

/** Taking a coin offer met during the search: the coin store opens and the random video closes. */
class OfferPurchaseAction(val fragment: VideoRandomSearchFragment, val offer: StoreCoinOffer) : Runnable {

    override fun run() {
        val activity = fragment.videoRandomActivity ?: return
        val intent = Intent(activity, CoinActivity::class.java)
        intent.putExtra("key_coin_quantity", activity.presenter.getCoinQuantity())
        activity.startActivity(intent)
        activity.finish()
    }

    /** The offer was declined: the search goes on. */
    fun cancel() {
        fragment.listener?.scheduleFetch()
    }
}
