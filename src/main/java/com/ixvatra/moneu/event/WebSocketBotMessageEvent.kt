/*
 * Wraps one SseResponse, and equality and hashing follow that response.
 */
package com.ixvatra.moneu.event

import com.ixvatra.moneu.data.SseResponse

data class WebSocketBotMessageEvent(
    val sse: SseResponse
)
