/*
 * Both strength and time are nullable Ints, so readers must handle a missing value.
 */
package com.ixvatra.moneu.data

data class PlazaCommandConfig(
    val strength: Int?,
    val time: Int?,
)
