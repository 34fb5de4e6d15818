/*
 * Logs the result of acknowledging a purchase and takes no other action.
 */
package billing

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import logging.AppLog

/** Logs the outcome of acknowledging a VIP subscription. */
class ConsumeListener : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        // Each result, success or failure, is logged the same way.
        AppLog.logger.i("GooglePaymentVip", "acknowledgePurchase: $billingResult")
    }
}
