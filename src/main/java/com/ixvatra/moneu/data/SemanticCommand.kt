/*
 * Groups a non-null list of ControlModelCommand entries into one immutable value.
 */
package com.ixvatra.moneu.data

data class SemanticCommand(
    val controlModelCommands: List<ControlModelCommand>
)
