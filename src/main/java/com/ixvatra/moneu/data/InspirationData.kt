/*
 * Holds a nullable list of inspiration strings, so null stays distinct from empty.
 */
package com.ixvatra.moneu.data

data class InspirationData(
    val inspirations: List<String>?
)
