package app.session

import chat.listener.UserTokenListener

/** Receives the user and token of a new session (the same listener as UserTokenListener). */
typealias SessionSink = UserTokenListener
