package app.verification.model

import com.cysarex.dating.chat.common.model.UserVerification
import com.cysarex.dating.chat.common.model.UserVerificationConfig

/**
 * The verification answer as VerificationResponseMapper builds it: the user's verification state,
 * the pose to imitate, the server message and 0 for success.
 */
class VerificationStatus {
    var userVerification: UserVerification? = null
    var userVerificationConfig: UserVerificationConfig? = null
    var message: String? = null
    var code: Int = 0
}
