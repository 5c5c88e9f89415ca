/*
 * Single-field value type holding only a product name.
 */
package com.ixvatra.moneu.data

data class AiObjectProduct(
    val productName: String
)
