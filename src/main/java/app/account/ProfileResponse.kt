package app.account

import app.auth.RegisterGoogleResponse
import chat.listener.UserTokenListener

/** The user and token a registration answers with (the same pair as UserSession). */
typealias ProfileResponse = RegisterGoogleResponse

/** Receives that pair to save it as the session (the same listener as UserTokenListener). */
typealias ProfileTokenListener = UserTokenListener
