/*
 * Keeps a date and a delay as raw nullable strings, not parsed into numbers.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PushNotificationConfig (

    @SerializedName("date")
    var date: String? = null,
    @SerializedName("delay")
    var delay: String? = null

) : Serializable
