/*
 * Carries one like record parsed by Gson, which maps each snake_case JSON key onto a mutable
 * property; the class also implements Serializable.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so keys missing from the JSON keep these values; user has no
 * SerializedName, so Gson reads the key named user, and likeRead is an Int while likeLiked is a
 * Boolean.
 */
data class Like (
        @SerializedName("like_id")
        var likeId: String? = null,

        @SerializedName("like_user_id")
        var likeUserId: String? = null,

        @SerializedName("like_liked") //是否喜欢
        var likeLiked: Boolean = false,

        @SerializedName("like_like_count")
        var likeLikeCount: Int = 0,

        @SerializedName("like_ilike_count")
        var likeILikeCount: Int = 0,

        @SerializedName("like_visible") //是否可见
        var likeVisible: Boolean = false,

        @SerializedName("like_visible_time") //可见时间
        var likeVisibleTime: Int = 0,

        @SerializedName("like_read") //是否已读
        var likeRead: Int = 0,

        @SerializedName("created_at")
        var createdAt: String? = null,

        @SerializedName("like_created_offset")
        var likeCreatedOffset: String? = null,

        var user: User? = null
) : Serializable
