/*
 * Holds the agent list, which may itself be null.
 */
package com.ixvatra.moneu.data

data class MemoryAgentsData(
    val memoryAgents: List<MemoryAgent>?,
)
