/*
 * Immutable message carrying one required product serial number for a device connection.
 */
package com.ixvatra.moneu.data

data class DeviceConnectMessage(
    val productSerialNumber: String
)
