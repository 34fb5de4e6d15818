/*
 * Wraps the single vblur_status integer from JSON, which stays 0 when the key is missing.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VideoBlur(
        @SerializedName("vblur_status")
        var vblurStatus: Int = 0
) : Serializable
