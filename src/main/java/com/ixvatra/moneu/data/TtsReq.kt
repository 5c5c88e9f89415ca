package com.ixvatra.moneu.data

/**
 * Body of voice/streamTts: the text to speak, the voice, and optionally its pitch, speed and volume.
 */
data class TtsReq(
    val text: String,
    val voiceCode: String?,
    val voicePlayConf: VoicePlayConf? = null
)
