/*
 * Describes a gift as a Gson-mapped data class that also implements Serializable; only giftId must
 * be passed when constructing it.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Gift(
    @SerializedName("gift_id") var giftId: String,
    @SerializedName("gift_icon") var giftIcon: String? = null,
    @SerializedName("gift_value") var giftValue: Int = 0,
    @SerializedName("gift_url") var giftUrl: String? = null,
    @SerializedName("created_at") var created: String? = null
) : Serializable
