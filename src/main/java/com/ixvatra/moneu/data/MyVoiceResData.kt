/*
 * Pairs a count with a list of MyVoiceResource entries.
 */
package com.ixvatra.moneu.data

data class MyVoiceResData(
    val count: Int,
    val voiceResources: List<MyVoiceResource>
)
