/*
 * Describes a VIP offer parsed from JSON by Gson, including a nested array of StoreVipSlide
 * entries read from the "store_vips_slide" key.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All parameters have defaults, so Gson can use the no-argument constructor and an absent
 * "store_vip_offer_period" stays 0. An absent "store_vips_slide" leaves storeVipsSlide null rather
 * than empty, and only that property is read-only.
 */
data class StoreVipOffer(
    @SerializedName("store_vip_offer_id")
    var storeVipOfferId: String? = null,

    @SerializedName("store_vip_offer_title")
    var storeVipOfferTitle: String? = null,

    @SerializedName("store_vip_offer_headline")
    var storeVipOfferHeadline: String? = null,

    @SerializedName("store_vip_offer_icon")
    var storeVipOfferIcon: String? = null,

    @SerializedName("store_vip_offer_period")
    var storeVipOfferPeriod: Int = 0,

    @SerializedName("store_vip_offer_is_test_free")
    var storeVipOfferIsTestFree: Boolean = false,

    @SerializedName("store_vip_offer_sub_period")
    var storeVipOfferSubPeriod: String? = null,

    @SerializedName("store_vips_slide")
    val storeVipsSlide: List<StoreVipSlide>? = null

) : Serializable
