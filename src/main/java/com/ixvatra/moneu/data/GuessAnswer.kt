/*
 * BaseResult subclass carrying a required, non-null GuessAnswerData payload.
 */
package com.ixvatra.moneu.data

data class GuessAnswer(
    val data: GuessAnswerData
) : BaseResult()
