/*
 * Holds the ControlModelCommand list nested in SelectDeviceDataData, shaped like
 * GuessControlControlModelCommands.
 */
package com.ixvatra.moneu.data

data class SelectDeviceDataDataCommand(
    val controlModelCommands: List<ControlModelCommand>
)
