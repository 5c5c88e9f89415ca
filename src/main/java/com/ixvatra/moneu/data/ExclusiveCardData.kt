package com.ixvatra.moneu.data

/**
 * data may be null, so callers must check it before use.
 */
data class ExclusiveCardData(
    val data: CardData?,
) : BaseResult()
