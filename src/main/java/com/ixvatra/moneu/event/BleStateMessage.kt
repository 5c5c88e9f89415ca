/*
 * With no arguments, isConnect defaults to false and dianliang to 0.
 */
package com.ixvatra.moneu.event

class BleStateMessage(
    val isConnect: Boolean = false,
    val dianliang : Int = 0
)
