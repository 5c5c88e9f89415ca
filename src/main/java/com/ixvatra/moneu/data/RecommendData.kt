/*
 * Holds the recommended product models; the list may be null, so check before iterating.
 */
package com.ixvatra.moneu.data

data class RecommendData(
    val productModels: List<RecommendProductModel>?
)
