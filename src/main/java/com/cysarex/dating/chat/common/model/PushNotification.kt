/*
 * Holds the payload of a push notification, read from JSON by Gson. Every field is nullable and
 * defaults to null, so a missing key simply stays null.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only the first six fields name their JSON keys; the nested objects match keys by property name.
 */
data class PushNotification (

    @SerializedName("id")
    var id: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("icon")
    var icon: String? = null,
    @SerializedName("image")
    var image: String? = null,
    @SerializedName("type")
    var type: String? = null,
    var user: User? = null,
    var message: Message? = null,
    var visit: Visit? = null,
    var historic: Historic? = null,
    var like: Like? = null,
    var call: Call? = null
) : Serializable
