/*
 * Lets one object serve several listener interfaces by casting its target to a different type in
 * each method, so the target passed in must fit whichever interface is called. Product details
 * reach a function one entry at a time, and purchase query results go unchanged to
 * GooglePaymentVip's static handler.
 */
package com.cysarex.dating.chat.store.vip.view

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import p0.k_2
import p0.y_2
import app.core.v1_2
import x0.j_2

class VipBillingCallbacks(val target: Any) :
    ProductDetailsResponseListener,
    PurchasesResponseListener,
    p.a_2,
    x0.k_2 {

    @Suppress("UNCHECKED_CAST")
    override fun onProductDetailsResponse(result: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        val callback = target as (ProductDetails) -> Unit
        // An empty list invokes the callback zero times, so the function receives no call for that
        // query.
        for (details in productDetailsList) {
            callback.invoke(details)
        }
    }

    override fun onQueryPurchasesResponse(result: BillingResult, purchases: MutableList<Purchase>) {
        GooglePaymentVip.handlePurchasesResult(target as GooglePaymentVip, result, purchases)
    }

    override fun apply_2(input: Any?): Any? {
        (target as v1_2).e(k_2.STREAMING)
        return null
    }

    override fun x(completer: j_2): Any? {
        (target as y_2).k.set(completer)
        // Debug tag describing the attached completer
        return "textureViewImpl_waitForNextFrame"
    }
}
