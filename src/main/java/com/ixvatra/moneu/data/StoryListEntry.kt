/*
 * One story list row: string fields default to empty, and status, visibleType and version to zero.
 */
package com.ixvatra.moneu.data

data class StoryListEntry(
    val objectNo: String = "",
    val name: String = "",
    val avatarUrl: String = "",
    val status: Int = 0,
    val statusDesc: String = "",
    val visibleType: Int = 0,
    val version: Int = 0
)
