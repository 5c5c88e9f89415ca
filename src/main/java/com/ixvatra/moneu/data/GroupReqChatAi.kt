/*
 * Chat request bundling content, chat type, object id, option, version and a
 * GroupReqChatAiContext; bizContent defaults to empty.
 */
package com.ixvatra.moneu.data

data class GroupReqChatAi(
    val chatContent: String,
    val chatType: Int,
    val context: GroupReqChatAiContext,
    val objectId: String,
    val optionNo: String,
    val version: Int,
    val bizContent: String = ""
)
