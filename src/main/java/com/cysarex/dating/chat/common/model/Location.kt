/*
 * Holds a place decoded by Gson: city, state and country names, their codes, and coordinates.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The two code properties keep the JSON's snake_case names; latitude and longitude default to 0.0,
 * so a missing coordinate cannot be told apart from the point 0,0.
 */
data class Location (
    @SerializedName("city")
    var city: String? = null,

    @SerializedName("state")
    var state: String? = null,

    @SerializedName("state_code")
    var state_code: String? = null,

    @SerializedName("country")
    var country: String? = null,

    @SerializedName("country_code")
    var country_code: String? = null,

    @SerializedName("latitude")
    var latitude: Double = 0.0,

    @SerializedName("longitude")
    var longitude: Double = 0.0
) : Serializable
