/*
 * Holds a required list of ProductCommandV2 entries, which may be empty but never null.
 */
package com.ixvatra.moneu.data

data class CommandInfoSV2(
    val productCommands: List<ProductCommandV2>
)
