/*
 * Invite totals held as Long; by default there are no records and a default PageInfo.
 */
package com.ixvatra.moneu.data

data class InviteRecordListData(
    val inviteCount: Long = 0,
    val totalRewardPoints: Long = 0,
    val records: List<InviteRecord> = emptyList(),
    val pageInfo: PageInfo = PageInfo(),
)
