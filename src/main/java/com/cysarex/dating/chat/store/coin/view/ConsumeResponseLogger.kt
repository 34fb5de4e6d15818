/*
 * Receives the Play Billing consume callback for one purchase and only logs it: the purchase and
 * the returned token are written under the payment's TAG, and billingResult is not read.
 */
package com.cysarex.dating.chat.store.coin.view

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import logging.AppLog

class ConsumeResponseLogger(
    private val payment: GooglePayment,
    private val purchase: Purchase
) : ConsumeResponseListener {
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        AppLog.logger.i(payment.TAG, "consumeAsync purchase: $purchase")
        AppLog.logger.i(payment.TAG, "consumeAsync p1: $purchaseToken")
    }
}
