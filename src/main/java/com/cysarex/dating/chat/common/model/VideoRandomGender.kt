/*
 * Carries the vrandom_gender integer from JSON, which defaults to 0 when the key is missing.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VideoRandomGender(
        @SerializedName("vrandom_gender")
        var vrandomGender: Int = 0
) : Serializable
