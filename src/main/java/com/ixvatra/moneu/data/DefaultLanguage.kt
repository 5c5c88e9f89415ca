/*
 * Pairs a language code with its display name, and either may be null.
 */
package com.ixvatra.moneu.data

data class DefaultLanguage(
    val code: String?,
    val displayName: String?
)
