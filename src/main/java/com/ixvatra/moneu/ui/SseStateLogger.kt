/*
 * Logs every SSE connection state change under the MsgActivity tag.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.ixvatra.moneu.api.SseClient

internal val SseStateLogger: (SseClient.State) -> Unit = {
    Log.d("MsgActivity", "SSE connection state changed: $it")
}
