package app.task

import work.c0_2

object WorkForegroundConstants {
    const val DEFAULT_KIND = 0
    /**
     * Created once, when the object is first accessed.
     */
    private val TAG = c0_2.d("WorkForegroundRunnable")
}
