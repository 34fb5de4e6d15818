/*
 * Holds an access and refresh token with their type and expiry, filled by Gson from snake_case
 * JSON keys.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName

/**
 * expiresIn and expiresTimestamp default to 0 when the key is absent but remain nullable.
 */
data class Token(
    @SerializedName("access_token")
    var accessToken: String? = null,
    @SerializedName("refresh_token")
    var refreshToken: String? = null,
    @SerializedName("token_type")
    var tokenType: String? = null,
    @SerializedName("expires_in")
    var expiresIn: Int? = 0,
    @SerializedName("expires_timestamp")
    var expiresTimestamp: Long? = 0
)
