package com.ixvatra.moneu.data

/**
 * 积分商城 请求体
 */
data class ListPointsMallRequest(
    val pageInfo: PageInfo = PageInfo(pageNum = 1, pageSize = 100)
)
