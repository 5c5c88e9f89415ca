/*
 * Carries an optional list of ProductCommandV2 entries, which callers must null-check.
 */
package com.ixvatra.moneu.data

data class RecommendCommandInfo(
    val productCommands: List<ProductCommandV2>?
)
