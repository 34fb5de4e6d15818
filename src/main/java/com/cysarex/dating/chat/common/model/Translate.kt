/*
 * Holds a translated message with its original text and language, read by Gson from snake_case
 * JSON keys.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is val, so code cannot reassign them after parsing.
 */
data class Translate(
    @SerializedName("translate_id")
    val translateId: String? = null,
    @SerializedName("translate_message")
    val translateMessage: String? = null,
    @SerializedName("translate_original")
    val translateOriginal: String? = null,
    @SerializedName("translate_language")
    val translateLanguage: String? = null
)
