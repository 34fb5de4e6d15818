/*
 * Pairs a User with a Token in one immutable value, with equality and `copy` generated by the data
 * class.
 */
package app.auth

import com.cysarex.dating.chat.common.model.Token
import com.cysarex.dating.chat.common.model.User

data class RegisterGoogleResponse(val user: User, val token: Token)
