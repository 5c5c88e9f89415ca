/*
 * Describes one voice by its template, codes and name, plus status flags.
 */
package com.ixvatra.moneu.data

data class VoiceResource(
    val voiceTemplate: String,
    val voiceCode: String,
    val voiceName: String,
    val extVoiceCode: String,
    val extVoiceEmoCode: String,
    val extVoiceLanCode: String,
    var isClick: Boolean = false,
    var visibleType: Int,
    val custom: Boolean,
    val dealing: Boolean,
    val s2sSupport: Boolean,
    val delete: Boolean
)
