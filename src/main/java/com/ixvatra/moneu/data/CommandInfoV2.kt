/*
 * Groups product commands, messages and productNos strings; any of the three may be null, so
 * callers must check each.
 */
package com.ixvatra.moneu.data

data class CommandInfoV2(
    val productCommands: List<ProductCommandV2>?,
    val messages: List<MessageGV2>?,
    val productNos: List<String>?

)
