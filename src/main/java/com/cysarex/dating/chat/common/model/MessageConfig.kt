/*
 * Carries chat message settings that Gson fills from snake_case JSON keys, and is Serializable for
 * Java serialization.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and absent keys keep
 * their defaults: adEnabled starts true, the rest false or zero.
 */
data class MessageConfig(

    @SerializedName("audio_enabled")
    var audioEnabled: Boolean = false,

    @SerializedName("image_enabled")
    var imageEnabled: Boolean = false,

    @SerializedName("message_count_from")
    var messageCountFrom: Int = 0,

    @SerializedName("message_count_to")
    var messageCountTo: Int = 0,

    @SerializedName("message_limit_init")
    var messageLimitInit: Int = 0,

    @SerializedName("message_last_time_ms")
    var messageLastTimeMs: Long = 0,

    @SerializedName("aa_enabled")
    var adEnabled: Boolean = true,

    ): Serializable
