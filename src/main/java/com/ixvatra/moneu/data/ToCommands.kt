package com.ixvatra.moneu.data

/**
 * The device commands a GuessControl answer suggests, per product.
 */
data class ToCommands(
    val productCommands: List<ProductCommandV2?>? = null
)
