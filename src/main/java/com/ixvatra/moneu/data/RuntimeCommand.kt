/*
 * Same shape as RunCommand, but the command list is required and never null.
 */
package com.ixvatra.moneu.data

data class RuntimeCommand(
    val controlModelCommands: List<ControlModelCommand>
)
