package app.task

import work.c0_2

/**
 * Wrapper around a network request object.
 */
data class NetworkRequestCompat(val wrapped: Any?) {
    companion object {
        @JvmField
        val TAG: String = c0_2.d("NetworkRequestCompat")
    }
}
