/*
 * Holds one guess answer option as its text content alone.
 */
package com.ixvatra.moneu.data

data class GuessAnswerX(
    val optionContent: String
)
