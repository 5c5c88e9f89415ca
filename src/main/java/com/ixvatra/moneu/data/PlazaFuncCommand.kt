/*
 * Every field is nullable, including the commandConfigs list of PlazaCommandConfig entries.
 */
package com.ixvatra.moneu.data

data class PlazaFuncCommand(
    val color: String?,
    val commandConfigs: List<PlazaCommandConfig>?,
    val funcCode: String?,
    val style: String?,
)
