/*
 * Holds the controlAccId and launchAccId pairs with their tokens, the remoteSessionId and a
 * ProductVo, none of them nullable.
 */
package com.ixvatra.moneu.data

data class MatchRemoteData(
    val controlAccId: String,
    val controlAccToken: String,
    val launchAccId: String,
    val launchAccToken: String,
    val remoteSessionId: String,
    val productVo: ProductVo
)
