/*
 * Logs each WebSocket state change under the MsgActivity tag; it keeps no state.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.ixvatra.moneu.api.WebSocketManager

/**
 * WebSocket 连接
 * 日志
 */
internal object WebSocketStateLogger: (WebSocketManager.State) -> Unit {
    override fun invoke(state: WebSocketManager.State) {
        Log.d("MsgActivity", "WebSocket state changed: $state")
    }
}
