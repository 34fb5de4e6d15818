/*
 * Describes one store coin pack parsed from JSON, binding each snake_case key to a property
 * through Gson's SerializedName and keeping Play Billing ProductDetails beside it; a promotional
 * variant nests as another StoreCoin under store_coin_item_offer.
 */
package com.cysarex.dating.chat.common.model

import com.android.billingclient.api.ProductDetails
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The two ProductDetails properties carry no SerializedName, so Gson matches them only by their
 * Kotlin names and they stay null unless assigned.
 */
data class StoreCoin(
    @SerializedName("store_coin_id")
    var storeCoinId: String? = null,
    @SerializedName("store_coin_headline")
    var storeCoinHeadline: String? = null,
    @SerializedName("store_coin_offer")
    var storeCoinOffer: String? = null,
    @SerializedName("store_coin_icon")
    var storeCoinIcon: String? = null,
    @SerializedName("store_coin_value")
    var storeCoinValue: String? = null,
    @SerializedName("store_coin_price")
    var storeCoinPrice: String? = null,
    @SerializedName("store_coin_promotion")
    var storeCoinPromotion: Boolean = false,
    @SerializedName("store_coin_token")
    var storeCoinToken: String? = null,
    @SerializedName("store_coin_free")
    var storeCoinFree: String? = null,
    @SerializedName("store_coin_promotion_repeat")
    var storeCoinPromotionRepeat: Boolean = false,
    @SerializedName("store_coin_item_offer")
    var storeCoinItemPromotion: StoreCoin? = null,
    var productDetails: ProductDetails? = null,
    var productDetailsOffer: ProductDetails? = null
) : Serializable
