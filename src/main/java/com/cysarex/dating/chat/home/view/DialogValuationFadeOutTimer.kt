/*
 * Drives the closing phase of the valuation dialog. Each tick updates the dialog and the cache.
 * The end switches the valuation to its wait-after-fade-out type and lets the user dismiss the
 * dialog. The global AppSettings.isValuationRunning flag can stop it early.
 */
package com.cysarex.dating.chat.home.view

import android.os.CountDownTimer
import app.settings.AppSettings
import com.cysarex.dating.chat.common.enum_.ValuationType
import com.cysarex.dating.chat.common.view.dialog.DialogValuation
import home.HomePresenter

/**
 * Counts down while the valuation dialog is open, showing the remaining whole seconds in the
 * dialog and in the rating store.
 */
class DialogValuationFadeOutTimer(
    private val activity: HomeActivity,

    millisInFuture: Long
) : CountDownTimer(
    millisInFuture,
    1000L
) {
    override fun onTick(
        millisUntilFinished: Long
    ) {
        // When the flag is false, the timer cancels the timer the activity holds and writes
        // nothing for that tick, so it stops itself only when that reference is this timer.
        if (AppSettings
                .isValuationRunning == false
        ) {
            activity
                .timerCountDownTimerValuationFadeOut
                ?.cancel()
            return
        }
        if (!activity.isFinishing) {

            val dialogValuation: DialogValuation? = activity
                .dialogValuation

            // Whole seconds are truncated, so 2500 ms left shows 2. The same value goes to the
            // cache under the fade-out key.
            dialogValuation?.setDialogTime(
                (millisUntilFinished / 1000).toInt()
            )

            (activity.presenter as HomePresenter)
                .valuationUseCase.repository
                .local().cache
                .put(
                    "logged_in_users_valuation_time_fade_out",
                    (millisUntilFinished / 1000).toInt()
                )
        }
    }

    override fun onFinish() {
        if (!activity.isFinishing) {
            (activity.presenter as HomePresenter)
                .valuationUseCase
                .setValuationType(
                    ValuationType.WAIT_FADE_OUT_VALUATION.type
                )
            val dialogValuation: DialogValuation? = activity
                .dialogValuation

            // Making the dialog cancelable at the end lets the user close it once the countdown is
            // over.
            dialogValuation?.setCancelable(true)
        }
    }
}
