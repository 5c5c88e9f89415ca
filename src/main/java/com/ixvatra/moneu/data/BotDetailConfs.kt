package com.ixvatra.moneu.data

/**
 * Bot configuration holding identity, prompt and two VoiceResource fields.
 */
data class BotDetailConfs(
    val botNo: String,
    val avatar: String,
    val botNickName: String,
    val prompt: String,
    val voiceResource: VoiceResource,
    val voiceResourceV2: VoiceResource
)
