/*
 * Pairs a nullable User with a nullable Story; without @SerializedName, their JSON keys match the
 * property names.
 */
package com.cysarex.dating.chat.common.model

import java.io.Serializable

data class VideoOnlineUser(
        var user: User? = null,
        var story: Story? = null
) : Serializable
