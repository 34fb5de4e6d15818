package com.cysarex.dating.chat.store.vip.view

import billing.ConsumeListener
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase

class PurchaseConsumer(
    val purchase: Purchase,
    val paymentVip: GooglePaymentVip
) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        val success = data as Boolean

        // On false nothing happens: no consume, no listener message.
        if (success) {
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            val billingClient = GooglePaymentVip.getBillingClient(paymentVip)
            // Consumption is not awaited; the purchase is reported handled and success sent right
            // away, and this still happens when no billing client exists.
            billingClient?.consumeAsync(consumeParams, ConsumeListener())

            paymentVip.handleResponseCode(purchase, 0)

            GooglePaymentVip.getGooglePaymentVipListener(paymentVip)?.onMessage(GooglePaymentVip.MessageType.SUCCESS)
        }
    }
}
