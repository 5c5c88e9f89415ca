/*
 * Countdown tick handler that logs the remaining time, formatted by CountDownManager, under the
 * MessageCountDown tag.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.ixvatra.moneu.utils.CountDownManager

/**
 * BLE 指令倒计时回调，输出剩余时间日志。
 */
internal object SendBleCommandCountdownCallback : (Long) -> Unit {
    override fun invoke(millisUntilFinished: Long) {
        Log.d("MessageCountDown", "剩余时间：${CountDownManager.formatTime(millisUntilFinished)}")
    }
}
