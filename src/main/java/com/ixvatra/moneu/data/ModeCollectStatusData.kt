/*
 * Single collect flag carried inside ModeCollectStatus.
 */
package com.ixvatra.moneu.data

data class ModeCollectStatusData(
	val collect: Boolean
)
