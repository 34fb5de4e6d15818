/*
 * Holds one slide's title, subtitle and icon, parsed by Gson from an element of the
 * "store_vips_slide" array.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each property stays null when its JSON key is absent.
 */
data class StoreVipSlide(
    @SerializedName("store_vip_slide_title")
    var storeVipSlideTitle: String? = null,

    @SerializedName("store_vip_slide_subtitle")
    var storeVipSlideSubTitle: String? = null,

    @SerializedName("store_vip_slide_icon")
    var storeVipSlideIcon: String? = null
) : Serializable
