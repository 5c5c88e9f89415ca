/*
 * Holds message and task ids, a name, namespace and integer status with text.
 */
package com.ixvatra.moneu.data

data class Header(
    val message_id: String,
    val name: String,
    val namespace: String,
    val status: Int,
    val status_text: String,
    val task_id: String
)
