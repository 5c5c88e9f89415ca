/*
 * Holds one list of ControlModelCommand entries; data class gives value equality.
 */
package com.ixvatra.moneu.data

data class OptionCommand (
    val controlModelCommands: List<ControlModelCommand>
)
