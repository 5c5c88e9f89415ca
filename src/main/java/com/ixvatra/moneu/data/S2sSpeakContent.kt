/*
 * One spoken line, with its chat time, content and speaker id as required strings.
 */
package com.ixvatra.moneu.data

data class S2sSpeakContent(
    val chatTime: String,
    val content: String,
    val speakerId: String
)
