/*
 * A call record holding message, user and invitation ids, read by Gson and Serializable.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is nullable and defaults to null; createdAt and the invitation type stay raw
 * strings. user maps from the key "user".
 */
data class Call (

        @SerializedName("call_message_id") var callMessageId: String? = null,
        @SerializedName("call_user_id") var callUserId: String? = null,
        @SerializedName("call_invitation_user_id") var callInvitationUserId: String? = null,
        @SerializedName("call_invitation_type") var callInvitationType:String? = null,
        @SerializedName("created_at") var createdAt:String? = null,

        var user: User? = null

) : Serializable
