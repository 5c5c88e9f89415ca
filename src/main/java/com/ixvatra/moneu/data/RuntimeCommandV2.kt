/*
 * The product command list is nullable but has no default, so callers must pass it, even if only
 * null.
 */
package com.ixvatra.moneu.data

data class RuntimeCommandV2(
    val productCommands: List<ProductCommandV2>?
)
