/*
 * Describes one voice, where only isClick can change after construction.
 */
package com.ixvatra.moneu.data

data class MyVoiceResource(
    val custom: Boolean,
    var isClick: Boolean,
    val voiceCode: String,
    val voiceName: String
)
