/*
 * Carries a single required imgUrl string with no default.
 */
package com.ixvatra.moneu.data

data class OpenScreenData(
    val imgUrl: String
)
