/*
 * Handles the back button on the home screen. From any tab other than "match" it switches the
 * bottom navigation back to the match tab. On the match tab it needs two presses within two
 * seconds to finish the activity. The activity holds the shared state, its last press time and the
 * toast, which this callback reads and rewrites on each press.
 */
package com.cysarex.dating.chat.home.view

import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import com.cysarex.dating.chat.R
import logging.AppLog

class BackPressedCallback(private val activity: HomeActivity) :
    OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (activity.currentName != "match") {
            activity.binding?.homeBottomNav
                ?.selectedItemId = R.id.menu_bottom_match

            return
        }
        val lastBackPressTime: Long? = activity
            .lastBackPressTime
        // A press more than 2000 ms after the stored time shows the toast and restarts the window.
        // Example: a first press at 10000 ms stores 10000; a second press at 11500 is not below
        // 11500 - 2000, so the app closes.
        if (lastBackPressTime!! <
            System.currentTimeMillis() - 2000
        ) {
            activity.toast =
                Toast.makeText(
                    activity.applicationContext,
                    activity.getString(R.string.press_back_button_again_to_close_the_application),
                    Toast.LENGTH_SHORT
                )
            activity.toast
                ?.show()
            activity.lastBackPressTime = System.currentTimeMillis()
        } else {
            // The pending toast is cancelled before finishing, so the hint does not stay on screen
            // after the activity closes.
            if (activity.toast != null) {
                val toast: Toast? = activity.toast
                toast?.cancel()
            }
            activity.finish()
        }
        AppLog.logger
            .info(
                activity.TAG,
                "handleOnBackPressed"
            )
    }
}
