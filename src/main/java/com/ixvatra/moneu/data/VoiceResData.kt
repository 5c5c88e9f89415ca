/*
 * Groups voice resources into three separate lists: my, other and system.
 */
package com.ixvatra.moneu.data

data class VoiceResData(
    val myVoiceResources: List<VoiceResource>,
    val otherVoiceResources: List<VoiceResource>,
    val systemVoiceResources: List<VoiceResource>
)
