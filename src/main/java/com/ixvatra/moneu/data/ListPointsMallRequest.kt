package com.ixvatra.moneu.data

/**
 * 积分商城 请求体
 */
data class ListPointsMallRequest(
    val pageInfo: PageInfo = PageInfo(currentPage = 1, pageSize = 100)
)
