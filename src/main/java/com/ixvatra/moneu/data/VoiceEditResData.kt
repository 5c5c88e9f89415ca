/*
 * Carries the voice code string inside a VoiceEditRes response.
 */
package com.ixvatra.moneu.data

data class VoiceEditResData(
    val voiceCode: String
)
