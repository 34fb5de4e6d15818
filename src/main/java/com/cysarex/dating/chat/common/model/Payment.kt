/*
 * Models one payment record whose fields Gson reads and writes under the snake_case JSON keys
 * given in @SerializedName, and which can be passed around as a java.io.Serializable object. The
 * last three fields have no annotation, so Gson uses their Kotlin property names for them. The
 * comment above them says they are kept on the device.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * Any key missing from the JSON leaves its field at the default, such as 0 or false.
 */
data class Payment(
    @SerializedName("payment_id") var paymentId: String? = null,
    @SerializedName("payment_product_id") var paymentProductId: String? = null,
    @SerializedName("payment_type") var paymentType: String? = null,
    @SerializedName("payment_package_name") var paymentPackageName: String? = null,

    @SerializedName("payment_order_id") var paymentOrderId: String? = null,
    @SerializedName("payment_purchase_token") var paymentPurchaseToken: String? = null,
    @SerializedName("payment_purchase_state") var paymentPurchaseState: Int = 0,
    @SerializedName("payment_currency_type") var paymentCurrencyType: String? = null,
    @SerializedName("payment_price_formatted") var paymentPriceFormatted: String? = null,
    @SerializedName("payment_purchase_time") var paymentPurchaseTime: String? = null,
    @SerializedName("payment_auto_renewing") var paymentAutoRenewing: Boolean = false,
    @SerializedName("payment_acknowledged") var paymentAcknowledged: Boolean = false,

    @SerializedName("payment_original_json") var paymentOriginalJson: String? = null,

    @SerializedName("created_at") var createdAt: String? = null,

    // A subscription's price, description and name from its store details (kept on the device).
    var paymentPrice: String? = null,
    var paymentDesc: String? = null,
    var paymentName: String? = null
) : Serializable
