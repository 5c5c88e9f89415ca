/*
 * Describes one version entry with its avatar, chat type, latest flag and integer version.
 */
package com.ixvatra.moneu.data

data class VersionItem(
    val avatarUrl: String,
    val chatType: Int,
    val latest: Boolean,
    val name: String,
    val objectId: String,
    val version: Int
)
