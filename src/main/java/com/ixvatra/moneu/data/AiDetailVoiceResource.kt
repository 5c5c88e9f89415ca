/*
 * Holds a voice resource's boolean flags, its voice and external codes, and its name.
 */
package com.ixvatra.moneu.data

data class AiDetailVoiceResource(
    val custom: Boolean,
    val dealing: Boolean,
    val delete: Boolean,
    val extVoiceCode: String,
    val extVoiceEmoCode: String,
    val extVoiceLanCode: String,
    val voiceCode: String,
    val voiceName: String
)
