/*
 * Holds the code, name and template strings of one voice, compared by value.
 */
package com.ixvatra.moneu.data

data class VoiceResourceTmpVoiceResource(
    val voiceCode : String,
    val voiceName : String,
    val voiceTemplate : String,
)
