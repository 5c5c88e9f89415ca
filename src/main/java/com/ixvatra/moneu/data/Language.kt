/*
 * Holds one language's code and display name; either may be null.
 */
package com.ixvatra.moneu.data

data class Language(
    val code: String?,
    val displayName: String?
)
