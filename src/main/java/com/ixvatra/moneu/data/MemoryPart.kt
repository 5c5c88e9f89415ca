/*
 * One memory entry; content and id can be reassigned after creation.
 */
package com.ixvatra.moneu.data

data class MemoryPart(
    var content: String?,
    val createDateTime: String?,
    var id: String?,
    val syncing: Boolean?
)
