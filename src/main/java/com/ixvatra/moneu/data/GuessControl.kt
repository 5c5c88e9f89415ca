/*
 * Extends BaseResult with a guess control payload stored in its data field.
 */
package com.ixvatra.moneu.data

data class GuessControl(
    val `data`: GuessControlData
) : BaseResult()
