/*
 * Data class wrapping one SelectDeviceDataDataCommand, which SelectDeviceData holds as its
 * payload.
 */
package com.ixvatra.moneu.data

data class SelectDeviceDataData(
    val command: SelectDeviceDataDataCommand
)
