/*
 * Holds exactly one VoiceResourceTmpVoiceResource under the voiceResource field.
 */
package com.ixvatra.moneu.data

data class VoiceResourceTmpData(
    val voiceResource: VoiceResourceTmpVoiceResource
)
