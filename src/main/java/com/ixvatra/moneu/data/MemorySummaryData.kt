/*
 * Non-null open flag with its status summary text.
 */
package com.ixvatra.moneu.data

data class MemorySummaryData(
    val open: Boolean,
    val statusSummary: String,
)
