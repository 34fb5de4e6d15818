/*
 * Bridges a coin product lookup back to the activity. The billing result arrives as a flag and two
 * product details, possibly on another thread, and is passed with the offer to onCoinProductReady
 * on the UI thread.
 */
package com.cysarex.dating.chat.home.view

import com.android.billingclient.api.ProductDetails
import com.cysarex.dating.chat.common.model.StoreCoinOffer

class HomePurchaseCallback(
    val activity: HomeActivity,
    val offer: StoreCoinOffer
) : (Boolean, ProductDetails?, ProductDetails?) -> Unit {
    override fun invoke(p1: Boolean, p2: ProductDetails?, p3: ProductDetails?) {
        activity
            .runOnUiThread(
                Runnable {
                    // Argument order differs from invoke's: the offer goes third and the second
                    // product details last.
                    activity.onCoinProductReady(
                        p1,
                        p2,
                        offer,
                        p3
                    )
                }
            )
    }
}
