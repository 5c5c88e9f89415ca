/*
 * Wraps a single ControlModel value.
 */
package com.ixvatra.moneu.data

data class Mode(
	val controlModel: ControlModel,
)
