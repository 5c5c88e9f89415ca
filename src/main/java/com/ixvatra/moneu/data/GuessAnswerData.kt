/*
 * Wraps a list of guess answers, each holding only option text.
 */
package com.ixvatra.moneu.data

data class GuessAnswerData(
    val guessAnswers: List<GuessAnswerX>
)
