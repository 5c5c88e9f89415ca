/*
 * Holds a device number, colour, global time and a nullable list of PlazaFuncCommand.
 */
package com.ixvatra.moneu.data

data class PlazaProductCommand(
    val bgColor: String?,
    val deviceNo: String?,
    val funcCommands: List<PlazaFuncCommand>?,
    val globalTime: Int?
)
