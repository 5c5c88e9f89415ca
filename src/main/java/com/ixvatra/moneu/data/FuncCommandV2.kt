/*
 * Read-only counterpart of FuncCommand; both the CommandConfigV2 list and the code may be null.
 */
package com.ixvatra.moneu.data

data class FuncCommandV2(
    val commandConfigs: List<CommandConfigV2>?,
    val funcCode: String?
)
