/*
 * Chat message record; sequence defaults to 0 when callers omit it.
 */
package com.ixvatra.moneu.data

data class Message(
	val msgContent: ChatContent,
	val msgType: String,
	val msgId: String,
	val remote: Remote,
	// 消息序列号
	val sequence: Long = 0L,
)
