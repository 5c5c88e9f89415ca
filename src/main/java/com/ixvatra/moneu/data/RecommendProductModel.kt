/*
 * Pairs a product number with its function control items, both of which may be null.
 */
package com.ixvatra.moneu.data

data class RecommendProductModel(
    val funcControlModelItems: List<FuncControlModelItem>?,
    val productNo: String?
)
