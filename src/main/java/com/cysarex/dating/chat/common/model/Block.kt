/*
 * A block record, read by Gson from snake_case keys and Serializable, so it can be passed whole.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Block (

    @SerializedName("block_id") var blockId: String? = null,
    @SerializedName("block_user_id") var blockUserId: String? = null,
    @SerializedName("block_blocked") var blockBlocked: Boolean = false,
    @SerializedName("block_blocked_me") var blockBlockedMe: Boolean = false,
    @SerializedName("created_at") var createdAt:String? = null,
    @SerializedName("block_created_offset") var blockCreatedOffset:String? = null,

    var user: User? = null

) : Serializable
