/*
 * Immutable record pairing an integer pack type and a string payload with a long timestamp.
 */
package com.ixvatra.moneu.data

data class SseResponse (
    val packType:Int,
    val data:String,
    val timestamp:Long
)
