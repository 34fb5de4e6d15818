/*
 * Describes one visit record parsed by Gson, with visibility, read and creation fields mapped from
 * snake_case JSON keys.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Visit(
        @SerializedName("visit_id")
        var visitId: String? = null,
        @SerializedName("visit_user_id")
        var visitUserId: String? = null,
        @SerializedName("visit_visible")
        var visitVisible: Boolean = false,
        @SerializedName("visit_visible_time")
        var visitVisibleTime: Int = 0,
        @SerializedName("visit_read")
        var visitRead: Int = 0,
        @SerializedName("created_at")
        var createdAt: String? = null,
        @SerializedName("visit_created_offset")
        var visitCreatedOffset: String? = null,
        var user: User? = null
) : Serializable
