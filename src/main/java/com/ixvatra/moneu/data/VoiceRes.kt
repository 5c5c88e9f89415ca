/*
 * Wraps a VoiceResData payload as a BaseResult response.
 */
package com.ixvatra.moneu.data

class VoiceRes (
    val data: VoiceResData
): BaseResult()
