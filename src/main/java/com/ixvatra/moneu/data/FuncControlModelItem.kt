/*
 * Pairs a nullable code string with a nullable list of RecommendItem entries.
 */
package com.ixvatra.moneu.data

data class FuncControlModelItem(
    val funcCode: String?,
    val items: List<RecommendItem>?
)
