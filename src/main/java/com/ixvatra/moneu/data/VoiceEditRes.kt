/*
 * Wraps a VoiceEditResData payload, which carries a voice code, as a BaseResult response.
 */
package com.ixvatra.moneu.data

class VoiceEditRes (
    val data: VoiceEditResData
): BaseResult()
