/*
 * Holds one valuation record parsed by Gson, with each snake_case JSON key mapped to a property
 * through @SerializedName.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, and keys missing from
 * the JSON keep null, 0 or false.
 */
data class Valuation(
        @SerializedName("valuation_id")
        var valuationId: String? = null,
        @SerializedName("valuation_user_id")
        var valuationUserId: String? = null,
        @SerializedName("valuation_status")
        var valuationStatus: Int = 0,
        @SerializedName("valuation_version")
        var valuationVersion: Int = 0,
        @SerializedName("valuation_time_fade_in")
        var valuationTimeFadeIn: Int = 0,
        @SerializedName("valuation_time_fade_out")
        var valuationTimeFadeOut: Int = 0,
        @SerializedName("valuation_reevaluate")
        var valuationReevaluate: Boolean = false,
        @SerializedName("created_at")
        var createdAt: String? =  null
) : Serializable
