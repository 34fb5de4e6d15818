package app.task

import androidx.work.Logger

/**
 * Wrapper around a network request object.
 */
data class NetworkRequestCompat(val wrapped: Any?) {
    companion object {
        @JvmField
        val TAG: String = Logger.tagWithPrefix("NetworkRequestCompat")
    }
}
