/*
 * Used as the result handler of the coin product details query. It posts a StoreCoinUpdateRunnable
 * to the activity's UI thread with the success flag, the details list and the original store
 * coins, so any view work runs on that thread.
 */
package com.cysarex.dating.chat.store.coin.view

import com.android.billingclient.api.ProductDetails
import com.cysarex.dating.chat.common.model.StoreCoin
import runnables.StoreCoinUpdateRunnable

class CoinStoreUpdateHandler(
    val activity: CoinActivity,
    private val storeCoins: List<StoreCoin>,
) : (Boolean, List<ProductDetails>?) -> Unit {
    override fun invoke(
        first: Boolean,
        productDetailsList: List<ProductDetails>?,
    ) {
        activity.runOnUiThread(
            StoreCoinUpdateRunnable(
                activity,
                first,
                productDetailsList,
                storeCoins,
                12,
            ),
        )
    }
}
