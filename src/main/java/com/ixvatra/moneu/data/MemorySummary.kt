/*
 * Result type extending BaseResult, unlike its siblings not a data class, with non-null data.
 */
package com.ixvatra.moneu.data

class MemorySummary(
    val data: MemorySummaryData,
) : BaseResult()
