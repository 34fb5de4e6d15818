package com.cysarex.dating.chat.common.model

import java.io.Serializable

/**
 * The state of the user's photo verification; 2 in progress, 3 failed.
 */
data class UserVerification(
    var status: Int = 0
) : Serializable
