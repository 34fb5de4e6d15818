/*
 * Holds one gift record that Gson reads from JSON under the gift_u_ keys; Serializable lets Java
 * serialization write it whole.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and a missing
 * gift_u_total stays 0.
 */
data class GiftUser(
    @SerializedName("gift_u_id") var giftUId: String? = null,
    @SerializedName("gift_u_user_id") var giftUUserId: String?=null,
    @SerializedName("gift_u_gift_id") var giftUGiftId: String?=null,
    @SerializedName("gift_u_total") var giftUTotal: Int = 0,
    @SerializedName("gift_u_icon")  var giftUIcon: String?=null,
    @SerializedName("created_at") var created: String? = null
    ):Serializable {}
