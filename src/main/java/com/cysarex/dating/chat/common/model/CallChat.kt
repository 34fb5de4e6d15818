/*
 * Holds one call-chat message's sender, recipient, body, media and translated body as nullable
 * fields, all defaulting to null.
 */
package com.cysarex.dating.chat.common.model

data class CallChat(
    var callChatId: String? = null,
    var callChatFrom: String? = null,
    var callChatTo: String? = null,
    var callChatBody: String? = null,
    var callChatMedia: String? = null,
    var callChatMediaUrl: String? = null,
    var callChatBodyTranslate: String? = null
)
