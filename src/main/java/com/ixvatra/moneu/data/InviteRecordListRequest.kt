package com.ixvatra.moneu.data

/**
 * 邀请记录查询 - 请求体
 */
data class InviteRecordListRequest(
    val pageInfo: PageInfo = PageInfo(currentPage = 1, pageSize = 10)
)
