/*
 * Holds one voice entry's flags, codes, display name and visibility as immutable values, with
 * generated equality and copy.
 */
package com.ixvatra.moneu.data

data class SaveVoiceRetVoiceResource(
    val custom: Boolean,
    val dealing: Boolean,
    val delete: Boolean,
    val extVoiceCode: String,
    val extVoiceEmoCode: String,
    val extVoiceLanCode: String,
    val s2sSupport: Boolean,
    val visibleType: Int,
    val voiceCode: String,
    val voiceName: String
)
