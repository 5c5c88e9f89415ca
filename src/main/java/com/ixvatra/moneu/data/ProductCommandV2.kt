/*
 * Read-only variant with nullable device and command list and a Long global time defaulting to
 * zero.
 */
package com.ixvatra.moneu.data

data class ProductCommandV2(
    val deviceNo: String?,
    val funcCommands: List<FuncCommandV2>?,
    val globalTime: Long = 0L
)
