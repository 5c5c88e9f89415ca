/*
 * Bind payload that carries only a success flag.
 */
package com.ixvatra.moneu.data

data class ProductBindResultData(
    val success: Boolean
)
