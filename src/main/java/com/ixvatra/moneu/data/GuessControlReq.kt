/*
 * Bundles current commands, a device number and role-tagged messages into one object.
 */
package com.ixvatra.moneu.data

data class GuessControlReq(
    val curCommands: GuessControlReqCurCommands,
    val deviceNo: String,
    val messages: List<GuessControlReqMessage>
)
