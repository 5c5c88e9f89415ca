/*
 * Wraps a non-null list of commands, and data class equality compares that list.
 */
package com.ixvatra.moneu.data

data class CurCommands(
    val controlModelCommands: List<ControlModelCommand>
)
