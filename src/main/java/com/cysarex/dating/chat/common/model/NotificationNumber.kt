/*
 * Holds three integer totals, for messages, likes and visits, that Gson reads from JSON keys
 * starting with notification_number_.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each total stays zero when its key is absent.
 */
data class NotificationNumber(

    @SerializedName("notification_number_message")
    var notificationNumberMessage: Int = 0,

    @SerializedName("notification_number_like")
    var notificationNumberLike: Int = 0,

    @SerializedName("notification_number_visit")
    var notificationNumberVisit: Int = 0,

    ): Serializable
