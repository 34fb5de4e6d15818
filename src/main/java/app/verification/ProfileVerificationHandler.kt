/*
 * Response error handler built with 2 that holds a LocalStorage instance.
 */
package app.verification

import app.common.LocalStorage
import app.base.ResponseErrorHandler

class ProfileVerificationHandler(
    val profileVerificationCacheLocal: LocalStorage
) : ResponseErrorHandler(2)
