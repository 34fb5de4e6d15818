package ui

import com.android.billingclient.api.ProductDetails
import com.cysarex.dating.chat.common.model.StoreVip
import com.cysarex.dating.chat.store.vip.view.VipActivity

/**
 * Shows the VIP plans with their store details on the VIP store (posted to the UI thread by
 * VipStatusHandler), then refreshes the store's state.
 */
class UiRunnable(
    private val success: Boolean,
    private val productDetails: List<*>?,
    private val activity: VipActivity,
    private val storeVips: List<*>,
    @Suppress("UNUSED_PARAMETER") site: Int,
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        activity.showLoading(false)
        activity.setBusy(false)
        activity.vipAdapter.updateItems(storeVips as List<StoreVip>, if (success) productDetails as List<ProductDetails>? ?: emptyList() else emptyList())
        VipActivity.updateUi(activity)
    }
}
