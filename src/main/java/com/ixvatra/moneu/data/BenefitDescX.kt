package com.ixvatra.moneu.data

/**
 * Immutable benefit entry with title, content text and icon string.
 */
data class BenefitDescX(
    val content: String,
    val title: String,
    val icon:String
)
