package com.cysarex.dating.chat.store.vip.view

import com.android.billingclient.api.ProductDetails

/** Answer of a one-product details query: the details, or failure. */
interface VipFunction {
    fun succeeded(productDetails: ProductDetails)

    fun filure()
}
