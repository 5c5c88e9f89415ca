package com.ixvatra.moneu.data

/**
 * Immutable board item with background URL, title and content.
 */
data class Board(
    val bgUrl: String,
    val content: String,
    val title: String
)
