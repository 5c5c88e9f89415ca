/*
 * Mutable command set for one device; every field has a default, so it can be built without
 * arguments.
 */
package com.ixvatra.moneu.data

data class ProductCommand(
    var deviceNo: String = "",
    var funcCommands: List<FuncCommand> = arrayListOf(),
    var globalTime: Int = 0
)
