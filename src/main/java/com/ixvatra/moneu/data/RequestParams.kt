/*
 * Mutable request holder; with no arguments it starts with a default CommandInfoV3 and empty
 * message and product-number lists.
 */
package com.ixvatra.moneu.data

data class RequestParams(
    var commandInfo: CommandInfoV3 = CommandInfoV3(),
    var messages: List<MessageV2> = mutableListOf(),
    var productNos: List<String> = mutableListOf()
)
