package logging

import android.util.Log

/**
 * The app's one logger: `AppLog.logger.i(tag, message)` or `.info(tag, message)` writes the message
 * to the Android log at INFO level under the tag.
 */
class AppLog private constructor() {

    fun i(tag: String?, message: String?) {
        Log.i(tag, message.toString())
    }

    fun info(tag: String?, message: String?) = i(tag, message)

    companion object {
        @JvmField
        val logger = AppLog()
    }
}
