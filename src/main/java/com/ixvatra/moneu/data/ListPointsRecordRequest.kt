package com.ixvatra.moneu.data

/**
 * 积分明细 - 请求体
 */
data class ListPointsRecordRequest(
    val pageInfo: PageInfo = PageInfo(currentPage = 1, pageSize = 100),
    val bizType: Int? = null
)
