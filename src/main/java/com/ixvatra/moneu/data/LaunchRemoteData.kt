/*
 * Payload of LaunchRemote: accid, remoteCode, token and remoteSessionId, none of them nullable.
 */
package com.ixvatra.moneu.data

data class LaunchRemoteData(
    val accid: String,
    val remoteCode: String,
    val token: String,
    val remoteSessionId: String
)
