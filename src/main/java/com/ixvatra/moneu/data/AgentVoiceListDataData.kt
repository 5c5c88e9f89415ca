/*
 * Holds the list of voice resources nested in the voice list response.
 */
package com.ixvatra.moneu.data

data class AgentVoiceListDataData(
    val voiceResources: List<AgentVoiceResource>,
)
