package app.retry

/** The sign-in chains' mapper: response, error, retries (the same as LoginResponseMapper). */
typealias RetryFunction = app.auth2.LoginResponseMapper

/** How many times a sign-in request is sent again (the same as ResponseErrorHandler). */
typealias RetryPolicy = app.base.ResponseErrorHandler
