/*
 * Holds a channel name and two tokens, mapped by Gson from snake_case keys; every field is
 * nullable, defaults to null.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AgoraIo(

        @SerializedName("channel_name") var channelName: String? = null,
        @SerializedName("token_mm") var tokenMm: String? = null,
        @SerializedName("token_cc") var tokenCc: String? = null

) : Serializable
