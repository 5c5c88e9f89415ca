/*
 * The command list is nullable and defaults to null, so readers must null-check before iterating.
 */
package com.ixvatra.moneu.data

data class RunCommand(
    val controlModelCommands: List<ControlModelCommand>? = null
)
