/*
 * Holds the required, non-null voice resource that is carried inside SaveVoiceRet.
 */
package com.ixvatra.moneu.data

data class SaveVoiceRetData(
    val voiceResource: SaveVoiceRetVoiceResource
)
