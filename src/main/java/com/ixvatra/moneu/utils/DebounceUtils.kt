package com.ixvatra.moneu.utils

import android.view.View

/**
 * 防重复点击工具类
 */
object DebounceUtils {
    private const val DEFAULT_INTERVAL = 2000L // 默认 2000ms 防抖间隔
    private val lastClickMap = mutableMapOf<Int, Long>() // 记录每个 View 最后一次点击时间

    fun isClickValid(view: View, interval: Long = DEFAULT_INTERVAL): Boolean {
        val viewId = view.hashCode() // 基于 View 的唯一标识（避免不同 View 冲突）
        val currentTime = System.currentTimeMillis()
        // A view with no entry reads as 0, so its first click always passes.
        val lastClickTime = lastClickMap[viewId] ?: 0L

        // 判断是否超过防抖间隔
        if (currentTime - lastClickTime >= interval) {
            // Only accepted clicks update the timestamp, so rejected clicks never extend the
            // blocking window.
            lastClickMap[viewId] = currentTime // 更新最后点击时间
            return true // 允许点击
        }
        return false // 拦截重复点击
    }
}
