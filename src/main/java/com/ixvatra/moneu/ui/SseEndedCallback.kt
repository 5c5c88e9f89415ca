/*
 * Sets the shared flag when called with true; false never clears it.
 */
package com.ixvatra.moneu.ui

import kotlin.jvm.internal.Ref

class SseEndedCallback(private val streamEnded: Ref.BooleanRef) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1) streamEnded.element = true
    }
}
