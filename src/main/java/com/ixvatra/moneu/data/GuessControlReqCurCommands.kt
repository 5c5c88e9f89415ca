/*
 * Wraps the ControlModelCommand list used as GuessControlReq's current commands.
 */
package com.ixvatra.moneu.data

data class GuessControlReqCurCommands(
    val controlModelCommands: List<ControlModelCommand>
)
