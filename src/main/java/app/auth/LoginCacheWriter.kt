package app.auth

/** Saves the user and token of a Google sign-in (the same writer as SessionWriter). */
typealias LoginCacheWriter = app.session2.SessionWriter
