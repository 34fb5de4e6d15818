/*
 * Wraps an optional Token, which is null when omitted.
 */
package com.cysarex.dating.chat.common.model

data class DataError(val token: Token? = null)
