/*
 * Holds a single nullable command info field, with the equals, hashCode and copy that every data
 * class gets.
 */
package com.ixvatra.moneu.data

data class DataV2(
    val commandInfo: CommandInfoSV2?
)
