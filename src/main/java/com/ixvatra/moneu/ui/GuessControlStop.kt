/*
 * When a countdown ends, logs it and stops and pauses every connected device.
 */
package com.ixvatra.moneu.ui

import android.util.Log

import com.ixvatra.moneu.utils.BLEConnectV2

/**
 * 倒计时结束时停止并暂停所有已连接的设备
 */
object GuessControlStop : () -> Unit {
    override fun invoke() {
        Log.d("MessageCountDown", "本次倒计时结束")
        BLEConnectV2.getInstance().stopAndPauseAllConnectedDevices()
    }
}
