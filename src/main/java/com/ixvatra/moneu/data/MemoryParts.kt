/*
 * Result type extending BaseResult whose memory-part payload may be null.
 */
package com.ixvatra.moneu.data

data class MemoryParts(
    val data: MemoryPartsData?,
) : BaseResult()
