package com.cysarex.dating.chat.common.model

import java.io.Serializable

/**
 * The photo-verification settings the server sends beside the verification state: the pose's id,
 * its type and the picture (media) the user imitates; id and type go back with the photo.
 */
data class UserVerificationConfig(
    var id: String? = null,
    var type: Int = 0,
    var media: String? = null
) : Serializable
