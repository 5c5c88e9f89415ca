/*
 * Carries one isStop flag that stays false unless the caller sets it.
 */
package com.ixvatra.moneu.event

class DiyModeMessage(
    val isStop: Boolean = false
)
