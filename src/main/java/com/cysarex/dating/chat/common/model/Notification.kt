/*
 * Describes one notification record read by Gson from JSON, with string ids and a creation time
 * plus integer fields for message, visit, like, call and sound.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Defaults give Gson a no-argument constructor, so missing strings stay null and missing integers
 * stay zero; createdAt stays raw text and is not parsed.
 */
data class Notification(

    @SerializedName("notification_id")
    var notificationId: String? = null,

    @SerializedName("notification_user_id")
    var notificationUserId: String? = null,

    @SerializedName("notification_message")
    var notificationMessage: Int = 0,

    @SerializedName("notification_visit")
    var notificationVisit: Int = 0,

    @SerializedName("notification_like")
    var notificationLike: Int = 0,

    @SerializedName("notification_call")
    var notificationCall: Int = 0,

    @SerializedName("notification_sound")
    var notificationSound: Int = 0,

    @SerializedName("created_at")
    var createdAt: String? = null,


    ): Serializable
