/*
 * Bundles four non-null string fields into one immutable message value for sending.
 */
package com.ixvatra.moneu.data

data class SendMsgJson(
    val commands: String,
    val chatContent: String,
    val sender: String,
    val remoteSessionId: String
)
