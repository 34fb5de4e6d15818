package app.credentials

/** Receives the user and token of a Google registration (the same listener as UserTokenListener). */
typealias GoogleRegistrationListener = chat.listener.UserTokenListener
