/*
 * Holds one chat utterance: its time and text as strings, plus the speaker id.
 */
package com.ixvatra.moneu.data

data class UserSpeakContent(
    val chatTime: String,
    val content: String,
    val speakerId: String
)
