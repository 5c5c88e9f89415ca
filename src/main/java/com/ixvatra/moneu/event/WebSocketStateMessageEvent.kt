/*
 * Wraps one WebSocketManager.State, so two events with equal states compare equal.
 */
package com.ixvatra.moneu.event

import com.ixvatra.moneu.api.WebSocketManager

data class WebSocketStateMessageEvent(
    val state: WebSocketManager.State
)
