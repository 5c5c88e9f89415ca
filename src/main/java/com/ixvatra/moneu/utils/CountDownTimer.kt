package com.ixvatra.moneu.utils

/**
 * 倒计时工具类
 * @param totalTimeMs 初始倒计时总时长（毫秒）
 * @param intervalMs 刷新回调间隔（毫秒，建议 1000）
 * @param onTick 倒计时回调（剩余时间，毫秒）
 * @param onFinish 倒计时结束回调
 */
class CountDownTimer(
    private val totalTimeMs: Long,
    private val intervalMs: Long = 1000,
    private val onTick: (remainingTimeMs: Long) -> Unit,
    private val onFinish: () -> Unit
) {
    private var countDownTimer: android.os.CountDownTimer? = null
    private var remainingTime = totalTimeMs // 剩余时间
    private var isRunning = false // 运行状态

    /**
     * 获取倒计时运行状态
     */
    fun isRunning(): Boolean = isRunning

    /**
     * 启动倒计时（cancel() 会先把剩余时间重置为初始时长）
     */
    fun start() {
        // cancel() also resets remainingTime to totalTimeMs, so every start() counts down from the
        // full initial length; resume() continues from the remaining time instead.
        cancel() // 先释放旧资源
        launch()
    }

    private fun launch() {
        // This must come after cancel(), which clears the flag.
        isRunning = true
        countDownTimer = object : android.os.CountDownTimer(remainingTime, intervalMs) {
            override fun onTick(millisUntilFinished: Long) {
                remainingTime = millisUntilFinished
                onTick.invoke(millisUntilFinished)
            }

            override fun onFinish() {
                // Zero remaining time makes resume() a no-op after the countdown finishes; only
                // start() runs it again.
                remainingTime = 0
                isRunning = false
                onFinish.invoke()
            }
        }.start()
    }

    /**
     * 暂停倒计时
     */
    fun pause() {
        countDownTimer?.cancel()
        isRunning = false
    }

    /**
     * 未运行且仍有剩余时间时重新启动倒计时
     */
    fun resume() {
        if (remainingTime > 0 && !isRunning) {
            launch()
        }
    }

    /**
     * 取消倒计时（释放资源，重置状态）
     */
    fun cancel() {
        countDownTimer?.cancel()
        isRunning = false
        remainingTime = totalTimeMs // 重置为初始时间
    }

    /**
     * 获取当前剩余时间（格式化：HH:mm:ss）
     */
    fun getFormattedRemainingTime(): String {
        val seconds = (remainingTime / 1000) % 60
        val minutes = (remainingTime / (1000 * 60)) % 60
        // Hours wrap modulo 24, e.g. 90,061,000 ms formats as "01:01:01".
        val hours = (remainingTime / (1000 * 60 * 60)) % 24
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }
}
