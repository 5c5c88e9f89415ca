/*
 * A single invite entry with reward points that default to zero.
 */
package com.ixvatra.moneu.data

data class InviteRecord(
    val avatarUrl: String? = null,
    val inviteTime: String? = null,
    val rewardPoints: Int = 0,
)
