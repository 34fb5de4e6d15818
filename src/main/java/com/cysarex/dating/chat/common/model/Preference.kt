package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Preference response as [Serializable] information
 * @property preferenceId Preference ID as identifier
 */
data class Preference(
    @SerializedName("preference_id")
    var preferenceId: String? = null,

    @SerializedName("preference_user_id")
    var preferenceUserId: String? = null,

    @SerializedName("preference_genre")
    var preferenceGenre: Int = 0,

    @SerializedName("preference_age_of")
    var preferenceAgeOf: Int = 0,

    @SerializedName("preference_age_up_to")
    var preferenceAgeUpTo: Int = 0,

    @SerializedName("preference_city")
    var preferenceCity: String? = null,

    @SerializedName("preference_state")
    var preferenceState: String? = null,

    @SerializedName("preference_country")
    var preferenceCountry: String? = null,

    @SerializedName("preference_country_code")
    var preferenceCountryCode: String? = null,

    @SerializedName("preference_latitude")
    var preferenceLatitude: Double = 0.0,

    @SerializedName("preference_longitude")
    var preferenceLongitude: Double = 0.0,

    @SerializedName("preference_kilometer")
    var preferenceKilometer: Int = 0,

    @SerializedName("preference_my_country")
    var preferenceMyCountry: Int = 0,

    @SerializedName("created_at")
    var createdAt: String? = null
): Serializable
