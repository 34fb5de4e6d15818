/*
 * Counts down once per second until the valuation dialog should appear. On each tick it stores the
 * remaining whole seconds in the valuation cache, and when time runs out it shows the dialog,
 * skipping both while the activity is finishing.
 */
package com.cysarex.dating.chat.home.view

import android.os.CountDownTimer
import home.HomePresenter

class DialogValuationFadeInTimer(
    private val activity: HomeActivity,

    millisInFuture: Long
) : CountDownTimer(
    millisInFuture,
    1000L
) {
    override fun onTick(
        millisUntilFinished: Long
    ) {
        // Seconds are truncated, so 4999 ms left stores 4.
        if (!activity.isFinishing) {
            (activity.presenter as HomePresenter)
                .valuationUseCase.repository
                .local().cache
                .put(
                    "logged_in_users_valuation_time_fade_in",
                    (millisUntilFinished / 1000).toInt()
                )
        }
    }

    override fun onFinish() {
        if (!activity.isFinishing) {
            activity
                .showValuationDialog()
        }
    }
}
