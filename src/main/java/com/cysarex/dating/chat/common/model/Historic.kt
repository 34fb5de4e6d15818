/*
 * Models one call-history entry that Gson fills from JSON whose keys differ from the Kotlin
 * property names, and it is Serializable for Java serialization.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * user has no SerializedName, so Gson matches it only to a key named user; Java serialization of a
 * Historic needs User to be Serializable too whenever user is set.
 */
data class Historic(
    @SerializedName("historic_id") var historicId: String? = null,
    @SerializedName("historic_user_id") var historicUserId: String? = null,
    @SerializedName("historic_user_id_historic") var historicUserIdHistoric: String? = null,
    @SerializedName("historic_call_made_by") var historicCallMadeBy: String? = null,
    @SerializedName("historic_call_type") var historicCallType: Int = 0,
    @SerializedName("historic_call_time") var historicCallTime: Int = 0,
    @SerializedName("historic_call_message") var historicCallMessage: String? = null,
    @SerializedName("created_at") var createdAt: String? = null,
    @SerializedName("historic_id_offset") var historicIdOffset: String? = null,
    var user: User? = null

):Serializable {

}
