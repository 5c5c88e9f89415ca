/*
 * Completion callback for an SSE request: it logs success or failure, and on failure resets the
 * shared message buffer to empty.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import kotlin.jvm.internal.Ref

/**
 * SSE 请求结束回调
 */
internal class EnqueueSseRequestCallback(
    private val messages: Ref.ObjectRef<String>
): (Boolean, Exception?) -> Unit {
    override fun invoke(success: Boolean, exception: Exception?) {
        Log.d("MsgActivity", "SSE request ${if (success) "completed" else "failed"}")
        if (!success) {
            // 请求失败时清除当前消息
            messages.element = ""
        }
    }
}
