/*
 * Receives SSE events and, on the UI thread, splits each event's data into trimmed lines and hands
 * them, with the shared message text and last-event flag, to the activity.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.ixvatra.moneu.api.SseClient
import kotlin.jvm.internal.Ref

/**
 * SSE 请求事件回调
 */
internal class EnqueueSseRequestHandler(
    private val activity: MsgActivity,
    private val messages: Ref.ObjectRef<String>,
    private val isLast: Ref.BooleanRef
): (SseClient.SseEvent) -> Unit {
    override fun invoke(event: SseClient.SseEvent) {
        activity.runOnUiThread { dispatchSseEvent(event, activity, messages, isLast) }
    }

    companion object {
        fun dispatchSseEvent(
            event: SseClient.SseEvent,
            activity: MsgActivity,
            messages: Ref.ObjectRef<String>,
            isLast: Ref.BooleanRef
        ) {
            // Null or empty data is skipped.
            if (!TextUtils.isEmpty(event.data)) {
                // 按换行符拆分字符串
                val jsonStrings = event.data.split("\n")
                    .map { it.trim() }
                if (jsonStrings.isNotEmpty()) {
                    activity.processSseJsonArray(jsonStrings, messages.element, isLast.element)
                }
            }
        }
    }
}
