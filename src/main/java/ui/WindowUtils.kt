package ui

import android.app.Activity
import android.os.Build
import android.view.WindowManager

/** Window setup of the call screens. */
object WindowUtils {

    /** Shows the call over the lock screen and turns the screen on for it. */
    @JvmStatic
    fun configure(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true)
            activity.setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION")
            activity.window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
    }
}
