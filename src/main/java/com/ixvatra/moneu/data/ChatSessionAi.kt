/*
 * Pairs BaseResult's fields with a payload of chat session records.
 */
package com.ixvatra.moneu.data

class ChatSessionAi(
    val data: ChatSessionAiData
): BaseResult()
