/*
 * Logs the type of every SSE event it receives under the MsgActivity tag.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.ixvatra.moneu.api.SseClient

internal object GlobalSseEventLogger: (SseClient.SseEvent) -> Unit {
    override fun invoke(event: SseClient.SseEvent) {
        Log.d("MsgActivity", "Global SSE event received: ${event.eventType}")
    }
}
