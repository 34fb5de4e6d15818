package com.cysarex.dating.chat.store.vip.view

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import util.collect.m_2

class ProductDetailsCallback(
    val callback: (Boolean, Any?) -> Unit,
    val identifier: Int
) : ProductDetailsResponseListener {

    override fun onProductDetailsResponse(result: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        // Identifier 0 passes the whole list through, even when empty; any other identifier
        // reports (false, null) for an empty list instead.
        when (identifier) {
            0 -> {
                callback.invoke(true, productDetailsList)
            }
            else -> {
                if (productDetailsList.isNotEmpty()) {
                    callback.invoke(true, m_2.A0(productDetailsList))
                } else {
                    callback.invoke(false, null)
                }
            }
        }
    }
}
