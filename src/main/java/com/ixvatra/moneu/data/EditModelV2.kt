/*
 * Holds one ControlModelV2 value, which may be null.
 */
package com.ixvatra.moneu.data

data class EditModelV2(
    val controlModel: ControlModelV2?,
)
