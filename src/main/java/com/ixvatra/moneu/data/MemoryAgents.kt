/*
 * Result type extending BaseResult whose agent payload may be null.
 */
package com.ixvatra.moneu.data

data class MemoryAgents(
    val data: MemoryAgentsData?,
) : BaseResult()
