/*
 * Pairs a categoryName with its categoryNo, both required strings.
 */
package com.ixvatra.moneu.data

data class ObjectCategory(
    val categoryName: String,
    val categoryNo: String
)
