/*
 * Holds two flags, chatControl and suggestOption, for a chat context.
 */
package com.ixvatra.moneu.data

data class ChatContextVo(
	val chatControl: Boolean,
	val suggestOption: Boolean
)
