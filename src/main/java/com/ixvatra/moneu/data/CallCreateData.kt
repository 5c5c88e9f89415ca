package com.ixvatra.moneu.data

/**
 * Holds the audio information and call id returned for a created call.
 */
data class CallCreateData(
    val audioInfo: AudioInfo,
    val callId: String
)
