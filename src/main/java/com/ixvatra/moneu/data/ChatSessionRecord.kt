/*
 * Describes one chat session entry: last message, target, unread count, pin state and tags.
 */
package com.ixvatra.moneu.data

data class ChatSessionRecord(
    val chatTime: String,
    val content: String,
    val targetAvatar: String,
    val targetId: String,
    val sessionId: String,
    val targetName: String,
    val chatType: Int,
    val unreadCount: Int,
    val botDetailConfs: List<BotDetailConfs> = emptyList(),
    val version: Int,
    val chatTimeTimestamp: Long = 0,
    val tags: List<String> = emptyList(),
    val top: Boolean = false,
    val tag: String? = ""
)
