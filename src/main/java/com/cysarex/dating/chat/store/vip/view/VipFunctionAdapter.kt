/*
 * Wraps three single-argument callbacks behind one function type, with the identifier choosing how
 * target and data are cast. It either copies product pricing onto a Payment, turns a success flag
 * into a VipTask posted to the UI thread, or passes the flag straight through.
 */
package com.cysarex.dating.chat.store.vip.view

import com.android.billingclient.api.ProductDetails
import com.cysarex.dating.chat.common.model.Payment

class VipFunctionAdapter(
    val target: Any,
    val identifier: Int
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(data: Any?) {
        when (identifier) {
            0 -> {
                val paymentVip = target as Payment
                data as ProductDetails

                // Only one-time offer details are read, so when they are absent both fields become
                // null.
                paymentVip.paymentCurrencyType = data.oneTimePurchaseOfferDetails?.priceCurrencyCode
                paymentVip.paymentPriceFormatted = data.oneTimePurchaseOfferDetails?.formattedPrice
            }
            1 -> {
                val vipActivity = target as VipActivity
                val success = data as Boolean

                if (success) {
                    vipActivity.runOnUiThread(VipTask(vipActivity, 1))
                }
            }
            else -> {
                val callback = target as (Boolean) -> Unit
                val success = data as Boolean
                callback.invoke(success)
            }
        }
    }
}
