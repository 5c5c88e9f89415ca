/*
 * Keeps a single app-wide countdown. Starting a new one first cancels the previous timer, and
 * isCounting stays true until the timer finishes or is cancelled. formatTime renders milliseconds
 * as mm:ss.
 */
package com.ixvatra.moneu.utils

import android.os.CountDownTimer
import android.util.Log

object CountDownManager {

    // 倒计时器
    private var countDownTimer: CountDownTimer? = null

    // 倒计时是否进行中
    var isCounting = false
        private set

    // 启动倒计时
    fun startCountDown(
        totalTime: Long, // 总倒计时时间（毫秒）
        interval: Long = 1000, // 刷新间隔（毫秒）
        onTick: (Long) -> Unit, // 倒计时每次刷新回调
        onFinish: () -> Unit // 倒计时结束回调
    ) {
        // 如果已有倒计时在运行，取消它
        cancelCountDown()

        // 标记为正在倒计时
        isCounting = true

        // 初始化倒计时器
        countDownTimer = object : CountDownTimer(totalTime, interval) {
            override fun onTick(millisUntilFinished: Long) {
                // Ticks are forwarded only while isCounting is true, so any tick that arrives
                // after cancelCountDown has reset the flag is ignored.
                if (isCounting) {
                    onTick(millisUntilFinished)  // 每次 Tick 调用
                }
            }

            override fun onFinish() {
                isCounting = false  // 倒计时结束，状态标记为未进行
                onFinish()  // 调用完成回调
            }
        }

        // 启动倒计时
        countDownTimer?.start()

        Log.d("CountDownManager", "倒计时启动，总时长：${totalTime}ms")
    }

    // 取消倒计时
    fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
        isCounting = false  // 取消倒计时后，状态标记为未进行
        Log.d("CountDownManager", "倒计时已取消")
    }

    // 格式化剩余时间
    fun formatTime(ms: Long): String {
        // Minutes wrap at 60 and hours are dropped; 3,725,000 ms gives "02:05".
        val minutes = ms / 60000 % 60
        val seconds = (ms / 1000) % 60
        return String.format("%02d:%02d", minutes, seconds)  // 返回格式化的时间字符串
    }
}
