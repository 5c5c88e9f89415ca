/*
 * Holds a message id with a pass flag as two immutable values.
 */
package com.ixvatra.moneu.data

data class SendIMRestData(
    val msgId: String,
    val pass: Boolean
)
