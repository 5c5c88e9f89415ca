/*
 * Describes one product; amount and originAmount are strings, not numbers.
 */
package com.ixvatra.moneu.data

data class VoiceResDesProduct(
    val amount: String,
    val appleProductId: String,
    val code: String,
    val name: String,
    val originAmount: String,
    val ext: VoiceResExt
)
