/*
 * Memory parts together with nullable open, openible and syncing flags.
 */
package com.ixvatra.moneu.data

data class MemoryPartsData(
    val memoryParts: List<MemoryPart>?,
    val open: Boolean?,
    val openible: Boolean?,
    val syncing: Boolean?
)
