package com.cysarex.dating.chat.store.vip.view

import billing.ConsumeListener
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.Purchase

class PurchaseConsumer(
    val purchase: Purchase,
    val paymentVip: GooglePaymentVip
) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        val success = data as Boolean

        // On false nothing happens: no acknowledgement, no listener message.
        if (success) {
            val consumeParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            val billingClient = GooglePaymentVip.getBillingClient(paymentVip)
            // A subscription is acknowledged, not consumed. This is not awaited; the purchase is
            // reported handled and success sent right away, even when no billing client exists.
            billingClient?.acknowledgePurchase(consumeParams, ConsumeListener())

            paymentVip.handleResponseCode(purchase, 0)

            GooglePaymentVip.getGooglePaymentVipListener(paymentVip)?.onMessage(GooglePaymentVip.MessageType.SUCCESS)
        }
    }
}
