/*
 * Maps an API reply. The key type_code fills typeCode; the other keys match property names.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName

data class ResponseData(
    val success: Boolean? = false,
    val message: String? = null,
    @SerializedName("type_code")
    val typeCode: Int? = 0,
    val data: DataSuccess? = null
)
