/*
 * Turns a billing product-details response into a two-argument callback. The identifier picks
 * whether the caller receives the whole list or just its first entry.
 */
package com.cysarex.dating.chat.store.vip.view

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener

class ProductDetailsCallback(
    val callback: (Boolean, Any?) -> Unit,
    val identifier: Int
) : ProductDetailsResponseListener {

    override fun onProductDetailsResponse(result: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        when (identifier) {
            0 -> {
                callback.invoke(true, productDetailsList)
            }
            else -> {
                // An empty list yields false and null; otherwise the callback gets true with the
                // first entry, and any other entries are dropped.
                if (productDetailsList.isNotEmpty()) {
                    callback.invoke(true, productDetailsList.first())
                } else {
                    callback.invoke(false, null)
                }
            }
        }
    }
}
