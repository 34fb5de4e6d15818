/*
 * Holds one match record deserialized by Gson, where each annotated property takes the snake_case
 * JSON key named in its annotation, together with the matched user's nested data.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName

data class Match(
    // Match data.
    @SerializedName("match_id") val matchId: String? = null,
    @SerializedName("match_user_id") val matchUserId: String? = null,
    @SerializedName("match_matched") val matchMatched: String? = null,
    @SerializedName("match_read") var matchRead: Int = 0,
    @SerializedName("match_status") var matchStatus: Int = 0,
    @SerializedName("created_at") var createdAt: String? = null,
    @SerializedName("match_created_offset") var matchCreatedOffset: String? = null,

    // User data.
    val user: User? = null
)
