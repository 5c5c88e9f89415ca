/*
 * Wraps a VoiceResourceTmpData payload; as a plain class, it gets no generated equals or copy.
 */
package com.ixvatra.moneu.data

class VoiceResourceTmp(
    val data: VoiceResourceTmpData
) : BaseResult()
