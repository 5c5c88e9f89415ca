/*
 * Logs the event type of each global SSE event under the MsgActivity tag.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.ixvatra.moneu.api.SseClient

internal val SseEventLogger: (SseClient.SseEvent) -> Unit = {
    Log.d("MsgActivity", "Global SSE event received: ${it.eventType}")
}
