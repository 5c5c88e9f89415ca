/*
 * Holds remaining and total audio time in minutes, plus a statue code.
 */
package com.ixvatra.moneu.data

data class AudioInfo(val remainingTimeMinute:Int,val statue:Int,val totalTimeMinute:Int)
