/*
 * Holds list display settings parsed by Gson: a page limit, the position of the ad slot, a time
 * value and a head-title flag.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * time is a Long, and any missing key falls back to zero or false.
 */
data class ListConfig (
    @SerializedName("limit")
    var limit: Int = 0,

    @SerializedName("position_ad")
    var positionAd: Int = 0, //显示广告的位置

    @SerializedName("time")
    var time: Long = 0,

    @SerializedName("is_head_title")
    var isHeadTitle: Boolean = false, //是否显示头条标题
) : Serializable
