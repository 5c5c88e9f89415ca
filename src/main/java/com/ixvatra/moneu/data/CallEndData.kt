package com.ixvatra.moneu.data

/**
 * 结束通话的AudioInfo
 */
data class CallEndData(
	val audioInfo: AudioInfo
)
