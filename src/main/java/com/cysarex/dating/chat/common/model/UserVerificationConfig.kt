package com.cysarex.dating.chat.common.model

import java.io.Serializable

/**
 * The photo-verification settings the server sends beside the verification state; no screen
 * reads a field of it yet.
 */
class UserVerificationConfig : Serializable
