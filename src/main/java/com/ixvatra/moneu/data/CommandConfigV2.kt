/*
 * Has the same two settings as CommandConfig, but read-only and nullable, so a missing value stays
 * null rather than becoming 0.
 */
package com.ixvatra.moneu.data

data class CommandConfigV2(
    val strength: Int?,
    val time: Int?
)
