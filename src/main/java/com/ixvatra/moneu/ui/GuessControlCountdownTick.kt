/*
 * Logs the remaining countdown time, formatted by CountDownManager, on each countdown tick.
 */
package com.ixvatra.moneu.ui

import android.util.Log

import com.ixvatra.moneu.utils.CountDownManager

/**
 * 倒计时每次回调时输出剩余时间
 */
object GuessControlCountdownTick : (Long) -> Unit {
    override fun invoke(remaining: Long) {
        Log.d("MessageCountDown", "剩余时间：${CountDownManager.formatTime(remaining)}")
    }
}
