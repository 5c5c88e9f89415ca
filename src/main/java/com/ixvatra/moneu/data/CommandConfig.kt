/*
 * Keeps mutable strength and time settings that default to 0; changing them after insertion into a
 * hash set or map changes the hashCode.
 */
package com.ixvatra.moneu.data

data class CommandConfig(
    var strength: Int = 0,
    var time: Int = 0
)
