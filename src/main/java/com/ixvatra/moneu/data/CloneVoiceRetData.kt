/*
 * Holds a voice code and a voice URL as two required, non-null strings.
 */
package com.ixvatra.moneu.data

data class CloneVoiceRetData(
    val voiceCode: String,
    val voiceUrl: String
)
