/*
 * Describes one coin offer parsed from JSON, with each snake_case key bound to a property by
 * Gson's SerializedName.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field defaults to null, so keys absent from the JSON stay null; value and price remain
 * strings.
 */
data class StoreCoinOffer(
    @SerializedName("store_coin_offer_id")
    var storeCoinOfferId: String? = null,
    @SerializedName("store_coin_offer_headline")
    var storeCoinOfferHeadline: String? = null,
    @SerializedName("store_coin_offer_icon")
    var storeCoinOfferIcon: String? = null,
    @SerializedName("store_coin_offer_value")
    var storeCoinOfferValue: String? = null,
    @SerializedName("store_coin_offer_price")
    var storeCoinOfferPrice: String? = null,
    @SerializedName("store_coin_offer_id_offer")
    var storeCoinOfferIdOffer: String? = null
) : Serializable
