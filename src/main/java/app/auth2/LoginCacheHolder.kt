package app.auth2

/** The retry policy of the sign-in request chains (the same as ResponseErrorHandler). */
typealias LoginCacheHolder = app.base.ResponseErrorHandler
