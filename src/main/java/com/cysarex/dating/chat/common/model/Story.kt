/*
 * Holds one story record parsed by Gson, with each snake_case JSON key mapped onto a property
 * through @SerializedName; Serializable lets instances go through Java serialization.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The user property has no annotation, so Gson reads it from a key named user.
 */
data class Story(
    @SerializedName("story_id")
    var storyId: String? = null,
    @SerializedName("story_user_id")
    var storyUserId: String? = null,
    @SerializedName("story_video")
    var storyVideo: String? = null,
    @SerializedName("story_image")
    var storyImage: String? = null,
    @SerializedName("story_read")
    var storyRead: Int = 0,
    @SerializedName("story_genre")
    var storyGenre: Int = 0,
    @SerializedName("story_expire")
    var storyExpire: String? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    var user: User? = null
) : Serializable
