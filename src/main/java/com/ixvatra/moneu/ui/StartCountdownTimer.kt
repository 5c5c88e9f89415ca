/*
 * One-shot timer that ticks each second with no per-tick work; on finish it clears the activity's
 * running flag and shows the time-up dialog.
 */
package com.ixvatra.moneu.ui

import android.os.CountDownTimer

/**
 * 倒计时器，结束后提示时间已到。
 *
 * @param owner Activity 强引用
 */
internal class StartCountdownTimer(
    millis: Long,
    private val owner: MsgActivity
) : CountDownTimer(millis, 1000) {
    override fun onTick(millisUntilFinished: Long) = Unit

    override fun onFinish() {
        owner.isTimerRunning = false
        owner.showTimeUpDialog()
    }
}
