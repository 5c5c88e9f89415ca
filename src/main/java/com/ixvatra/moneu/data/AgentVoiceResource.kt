/*
 * One voice entry; isClick is its only mutable field, so it can be toggled in place.
 */
package com.ixvatra.moneu.data

data class AgentVoiceResource(
    val custom: Boolean,
    val voiceCode: String,
    val voiceName: String,
    var isClick: Boolean,
)
