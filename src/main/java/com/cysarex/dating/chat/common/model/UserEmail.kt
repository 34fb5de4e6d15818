package com.cysarex.dating.chat.common.model

import java.io.Serializable

/**
 * The signed-in user's e-mail address and its state: 1 not confirmed, 2 confirmed.
 */
data class UserEmail(
    var email: String? = null,
    var status: Int = 0
) : Serializable
