/*
 * Targets a product and device with current commands; the session id defaults to empty and both
 * entry ids to null.
 */
package com.ixvatra.moneu.data

data class Remote(
    val curCommands: CurCommands,
    val productNo: String,
    val deviceNo: String,

    val remoteSessionId: String = "",
    val entryId: String? = null,
    val replyEntryId: String? = null
)
