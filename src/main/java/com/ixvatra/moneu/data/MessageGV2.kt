/*
 * Message with content and role; both are nullable, so absent fields stay null.
 */
package com.ixvatra.moneu.data

data class MessageGV2(
	val content: String?,
	val role: Int?
)
