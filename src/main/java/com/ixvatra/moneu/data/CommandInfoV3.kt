/*
 * Holds a reassignable list of ProductCommand that starts as a new empty ArrayList for each
 * instance, so it is never null by default.
 */
package com.ixvatra.moneu.data

data class CommandInfoV3(
    var productCommands: List<ProductCommand> = arrayListOf()
)
