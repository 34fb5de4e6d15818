/*
 * Holds a notice's title and description text mapped from JSON; either one stays null if its key
 * is missing.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VideoRandomNotice(
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("description")
        var description: String? = null
) : Serializable
