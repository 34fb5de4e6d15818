/*
 * Holds a default kind of 0 and a prefixed WorkManager log tag.
 */
package app.task

import androidx.work.Logger

object WorkForegroundConstants {
    const val DEFAULT_KIND = 0
    private val TAG = Logger.tagWithPrefix("WorkForegroundRunnable")
}
