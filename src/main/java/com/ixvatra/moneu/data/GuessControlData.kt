/*
 * Carries the ToCommands value held inside a GuessControl result's data.
 */
package com.ixvatra.moneu.data

data class GuessControlData(
    val toCommands: ToCommands
)
