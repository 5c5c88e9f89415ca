/*
 * Counts elapsed whole seconds on the main thread and reports each value to onTick as an HH:mm:ss
 * string. start() launches one looping coroutine that checks the limit, reports, waits
 * tickIntervalMs, then adds one second. pause() cancels that loop, reset() returns to
 * initialSeconds and setDurationManually() jumps to any value. The count is guarded by
 * elapsedLock, while isMaxReachedNotified lets onMaxReached fire once until reset(); destroy()
 * cancels the whole scope.
 */
package com.ixvatra.moneu.utils

import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 总时间统计工具类（HH:mm:ss格式，需调用 start() 启动）
 * @param onTick 每秒回调更新总时间（格式化：HH:mm:ss）
 * @param initialSeconds 总时间初始值（秒，默认0）
 * @param maxSeconds 最大时间限制（秒，默认null）
 * @param onMaxReached 达到最大时间后的回调
 * @param tickIntervalMs 系统滴答间隔（毫秒，默认1000）
 * @param callbackOnPause 暂停时是否回调一次当前总时间（默认true）
 */
class DurationStatTimer(
    private val onTick: (duration: String) -> Unit,
    var initialSeconds: Long = 0L,
    private val maxSeconds: Long? = null,
    private val onMaxReached: (() -> Unit)? = {},
    private val tickIntervalMs: Long = 1000L,
    private val callbackOnPause: Boolean = true
) {
    // Negative starting values are clamped to 0; reset() applies the same rule, so a changed
    // initialSeconds takes effect there.
    private var totalElapsedSeconds = if (initialSeconds < 0) 0L else initialSeconds
    private val elapsedLock = ReentrantLock()
    private var isMaxReachedNotified = false
    // SupervisorJob keeps one failed child from cancelling the scope, and Dispatchers.Main makes
    // every onTick and onMaxReached call from the loop run on the main thread.
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var statJob: Job? = null

    // Reports the starting value during construction, before start() is ever called, so the
    // callback must be ready by then.
    init {
        onTick.invoke(formatTime(totalElapsedSeconds))
    }

    // 将秒数转为 HH:mm:ss 格式
    private fun formatTime(totalSeconds: Long): String {
        if (totalSeconds < 0) return "00:00:00"
        return try {
            // Hours are not wrapped at 24, e.g. 90061 seconds formats as 25:01:01.
            val hours = totalSeconds / 3600
            val minutes = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60
            String.format(
                "%02d:%02d:%02d",
                hours,
                minutes,
                seconds
            )
        } catch (e: Exception) {
            e.printStackTrace()
            "00:00:00"
        }
    }

    // 内部方法：检查最大时间限制
    private fun checkAndNotifyMaxReached() {
        val duration = elapsedLock.withLock { totalElapsedSeconds }
        maxSeconds?.let {
            // Only reset() clears this flag, so moving the count back below the limit with
            // setDurationManually does not re-arm the callback.
            if (duration >= it && !isMaxReachedNotified) {
                onMaxReached?.invoke()
                isMaxReachedNotified = true
            }
        }
    }

    // --------------- 核心公开方法 ---------------
    /**
     * 组件销毁时调用，释放资源
     */
    fun destroy() {
        // The scope stays cancelled afterwards, so a later start() cannot run the loop again.
        coroutineScope.cancel()
        statJob = null
    }

    /**
     * 获取当前已统计总时间（秒）
     */
    val currentDurationSnapshot: Long
        get() = elapsedLock.withLock { totalElapsedSeconds }

    /**
     * 检查统计计时器是否已启动
     */
    val isRunning: Boolean
        get() = statJob?.isActive == true

    /**
     * 手动暂停统计
     */
    fun pause() {
        // When no job is active nothing happens, not even the pause callback.
        if (!isRunning) return
        statJob?.cancel()
        statJob = null
        if (callbackOnPause) {
            val duration = elapsedLock.withLock { totalElapsedSeconds }
            onTick.invoke(formatTime(duration))
        }
    }

    /**
     * 手动重置统计（归零/初始值）
     */
    fun reset() {
        // Stops the loop first so it does not keep counting from the reset value.
        pause()
        elapsedLock.withLock {
            totalElapsedSeconds = if (initialSeconds < 0) 0L else initialSeconds
        }
        isMaxReachedNotified = false
        onTick.invoke(formatTime(totalElapsedSeconds))
    }

    /**
     * 手动设置总时间（秒）
     */
    fun setDurationManually(duration: Long) {
        val validDuration = if (duration < 0) 0L else duration
        elapsedLock.withLock { totalElapsedSeconds = validDuration }
        // The limit is checked before the new value is reported.
        checkAndNotifyMaxReached()
        onTick.invoke(formatTime(validDuration))
    }

    /**
     * 手动启动统计（核心入口，无需重复创建实例）
     */
    fun start() {
        if (isRunning) return
        // The value is reported before the delay and incremented after it, so pausing mid-interval
        // drops the partial second: starting from 0 and pausing at 2.5 s reports 0, 1, 2 and
        // leaves 2.
        statJob = coroutineScope.launch {
            try {
                while (true) {
                    // Reaching the limit only triggers the callback; the loop keeps counting past
                    // it.
                    checkAndNotifyMaxReached()
                    val currentDuration = elapsedLock.withLock { totalElapsedSeconds }
                    onTick.invoke(formatTime(currentDuration))
                    delay(tickIntervalMs)
                    elapsedLock.withLock { totalElapsedSeconds++ }
                }
            } catch (e: CancellationException) {
                // 协程被取消，正常结束统计
            } catch (e: Exception) {
                // Any other exception ends the loop after logging; the job then completes and
                // isRunning becomes false.
                e.printStackTrace()
            }
        }
    }
}
