/*
 * Acts as a one-argument callback chosen by opCode. Code 0 copies price data from a ProductDetails
 * into a Payment. Any other code refreshes a CoinActivity when it is given true.
 */
package com.cysarex.dating.chat.store.coin.view

import com.android.billingclient.api.ProductDetails
import com.cysarex.dating.chat.common.model.Payment

class PaymentDetailsSetter(private val target: Any, private val opCode: Int) :
    (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (opCode) {
            0 -> {
                val payment = target as Payment
                val it = value as ProductDetails
                // Both fields become null when the product has no one-time purchase offer.
                payment.paymentCurrencyType = it.oneTimePurchaseOfferDetails?.priceCurrencyCode
                payment.paymentPriceFormatted = it.oneTimePurchaseOfferDetails?.formattedPrice

                return Unit
            }

            else -> {
                val activity = target as CoinActivity
                val it = value as Boolean

                if (it) {
                    // updateUi is posted through runOnUiThread so it runs on the UI thread
                    // whatever thread calls invoke; a false value leaves the screen unchanged.
                    activity.runOnUiThread {
                        CoinActivity.updateUi(activity)
                    }
                }

                return Unit
            }
        }
    }
}
