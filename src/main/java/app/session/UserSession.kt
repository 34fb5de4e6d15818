package app.session

import app.auth.RegisterGoogleResponse

/** The user and token a login or registration answers with, saved together as the session. */
typealias UserSession = RegisterGoogleResponse

/** The same pair as the worker reads it. */
typealias SessionData = RegisterGoogleResponse
