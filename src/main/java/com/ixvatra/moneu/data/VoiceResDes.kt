/*
 * Wraps a VoiceResDesData payload in a result type derived from BaseResult.
 */
package com.ixvatra.moneu.data

data class VoiceResDes(
    val data: VoiceResDesData
) : BaseResult()
