/*
 * Holds chat text; the extra text defaults to empty and the secret flag to false.
 */
package com.ixvatra.moneu.data

data class ChatContent(
	val chatContent: String,
	val extraText: String = "",
	val isSecret: Boolean = false,
)
