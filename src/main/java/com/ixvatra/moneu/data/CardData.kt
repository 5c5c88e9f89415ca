/*
 * Pairs a list of exclusive cards with one card that may be null.
 */
package com.ixvatra.moneu.data

data class CardData(
	val exclusiveCards: List<ExclusiveCard>,
	val exclusiveCard: ExclusiveCard?
)
