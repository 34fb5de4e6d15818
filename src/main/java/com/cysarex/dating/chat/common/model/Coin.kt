/*
 * Maps snake_case JSON keys onto a coin record through Gson's SerializedName, and is Serializable
 * for Java serialization.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Coin(
    @SerializedName("coin_id")
    var coinId: String? = null,
    @SerializedName("coin_qt")
    var coinQt: Int = 0,
    @SerializedName("coin_expire")
    var coinExpire: String? = null,
    @SerializedName("coin_bonus")
    var coinBonus: String? = null
): Serializable
