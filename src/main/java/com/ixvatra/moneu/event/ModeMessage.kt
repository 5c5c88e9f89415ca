/*
 * Both flags default to true when they are omitted.
 */
package com.ixvatra.moneu.event

class ModeMessage(
    val isAIPage: Boolean = true,
    val isStop: Boolean = true
)
