package com.ixvatra.moneu.data

/**
 * Bundles sender and receiver account ids, message text and a chat context.
 */
data class IMSend(
    val chatContextVo: ChatContextVo,
    val fromAccId: String,
    val message: String,
    val toAccId: String
)
