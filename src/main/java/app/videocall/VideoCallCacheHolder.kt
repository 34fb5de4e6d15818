package app.videocall

import app.base.ResponseErrorHandler
import app.common.LocalStorage

/**
 * Holds the local storage, while retry handling comes from ResponseErrorHandler built with 2.
 */
class VideoCallCacheHolder
constructor(
    val videoCallCacheLocal: LocalStorage
)
    : ResponseErrorHandler(2) {

    /** The session whose user id the call requests send. */
    val userSession: LocalStorage
        get() = videoCallCacheLocal
}
