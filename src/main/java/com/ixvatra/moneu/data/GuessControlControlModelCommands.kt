/*
 * Data class holding a list of ControlModelCommand values, with generated equality and copy.
 */
package com.ixvatra.moneu.data

data class GuessControlControlModelCommands(
    val controlModelCommands: List<ControlModelCommand>
)
