package runnables

import com.android.billingclient.api.ProductDetails
import com.cysarex.dating.chat.common.model.StoreCoin
import com.cysarex.dating.chat.store.coin.view.CoinActivity

/**
 * Shows the coin products with their store details on the coin store (posted to the UI thread by
 * CoinStoreUpdateHandler). When the details could not be read, the retry button shows.
 */
class StoreCoinUpdateRunnable(
    private val activity: CoinActivity,
    private val success: Boolean,
    private val productDetails: List<ProductDetails>?,
    private val storeCoins: List<StoreCoin>,
    @Suppress("UNUSED_PARAMETER") site: Int,
) : Runnable {
    override fun run() {
        activity.showLoading(false)
        activity.showRetry(!success)
        if (success) {
            activity.coinAdapter.addStoreCoins(storeCoins, productDetails ?: emptyList())
        }
    }
}
