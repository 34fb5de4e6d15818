/*
 * Holds one VIP store entry as parsed from JSON by Gson, with an optional Play Billing
 * ProductDetails attached alongside the parsed fields.
 */
package com.cysarex.dating.chat.common.model

import com.android.billingclient.api.ProductDetails
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StoreVip(

    @SerializedName("store_vip_id")
    var storeVipId: String? = null,

    @SerializedName("store_vip_headline")
    var storeVipHeadline: String? = null,

    @SerializedName("store_vip_offer")
    var storeVipOffer: String? = null,

    @SerializedName("store_vip_period")
    var storeVipPeriod: Int = 0,

    @SerializedName("store_vip_sub_period")
    var storeVipSubPeriod: String? = null,

    @SerializedName("store_vip_price")
    var storeVipPrice: String? = null,

    @SerializedName("store_vip_promotion")
    var storeVipPromotion: Boolean = false,

    var productDetails: ProductDetails? = null
) : Serializable
