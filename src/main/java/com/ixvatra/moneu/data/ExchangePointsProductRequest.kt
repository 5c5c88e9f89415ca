/*
 * Carries one required Long productId with no default value.
 */
package com.ixvatra.moneu.data

data class ExchangePointsProductRequest(
    val productId: Long,
)
