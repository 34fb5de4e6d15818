/*
 * Acts as a one-argument callback chosen by opCode. With code 0 and a true value, it consumes a
 * Play purchase, reports it to handleBillingError with OK and sends a SUCCESS message; false does
 * nothing. Any other code passes the function in input, the CoinActivity and the flag to
 * CoinActivity.handleResult.
 */
package com.cysarex.dating.chat.store.coin.view

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase

class PurchaseConsumer(private val opCode: Int, private val input: Any, private val context: Any) :
    (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (opCode) {
            0 -> {
                val purchase = input as Purchase
                val payment = context as GooglePayment
                if (value as Boolean) {
                    val consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    // consumeAsync returns at once and its result goes only to
                    // ConsumeResponseLogger, so the two calls below run without waiting for it.
                    // When billingClient is null the `?.` skips the consume, but those calls still
                    // run.
                    payment.billingClient?.consumeAsync(
                        consumeParams,
                        ConsumeResponseLogger(payment, purchase)
                    )

                    payment.handleBillingError(purchase, BillingResponseCode.OK)
                    payment.googlePaymentListener?.onMessage(GooglePayment.MessageType.SUCCESS)
                }
                return Unit
            }

            else -> {
                CoinActivity.handleResult(
                    input as (Any?) -> Any,
                    context as CoinActivity,
                    value as Boolean
                )
                return Unit
            }
        }
    }
}
