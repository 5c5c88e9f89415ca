/*
 * Mutable holder of CommandConfig entries and a code string, both defaulting to empty.
 */
package com.ixvatra.moneu.data

data class FuncCommand(
    var commandConfigs: MutableList<CommandConfig> = mutableListOf(),
    var funcCode: String = ""
)
