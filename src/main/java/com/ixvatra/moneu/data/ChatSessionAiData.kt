/*
 * Holds the session record list that ChatSessionAi carries as data.
 */
package com.ixvatra.moneu.data

data class ChatSessionAiData(
    val chatSessionRecords: List<ChatSessionRecord>
)
