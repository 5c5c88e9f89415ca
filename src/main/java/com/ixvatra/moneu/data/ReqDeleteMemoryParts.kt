/*
 * Request parameters listing the ids of the memory parts to delete.
 */
package com.ixvatra.moneu.data

data class ReqDeleteMemoryParts(
    val ids: List<String>
)
