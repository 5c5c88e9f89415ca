/*
 * Pairs message text with a role kept as a plain integer.
 */
package com.ixvatra.moneu.data

data class GuessControlReqMessage(
    val content: String,
    val role: Int
)
