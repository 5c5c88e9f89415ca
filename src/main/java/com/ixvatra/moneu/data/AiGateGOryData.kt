/*
 * Holds the list of object categories carried inside AiGateGOry's data.
 */
package com.ixvatra.moneu.data

data class AiGateGOryData(
    val objectCategorys: List<ObjectCategory>
)
