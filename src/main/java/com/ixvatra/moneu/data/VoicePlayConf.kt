/*
 * Holds voice playback pitch, speed and volume as strings, defaulting to "0", "1" and "1".
 */
package com.ixvatra.moneu.data

data class VoicePlayConf(
    val pitch: String = "0",
    val speed: String = "1",
    val vol: String = "1"
)
