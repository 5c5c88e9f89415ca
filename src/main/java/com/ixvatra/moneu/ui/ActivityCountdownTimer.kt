/*
 * Counts down the given milliseconds; on finish it clears the activity's timer flag, then shows
 * its time-up dialog.
 */
package com.ixvatra.moneu.ui

import android.os.CountDownTimer

/**
 * Activity倒计时
 */
internal class ActivityCountdownTimer(
    timeRemaining: Long,
    private val activity: MsgActivity
) : CountDownTimer(timeRemaining, 1000) {

    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        activity.isTimerRunning = false
        activity.showTimeUpDialog()
    }
}
