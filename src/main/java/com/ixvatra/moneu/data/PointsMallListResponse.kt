package com.ixvatra.moneu.data

/**
 * 积分商城列表响应
 */
data class PointsMallListResponse(
    val data: PointsMallListData
) : BaseResult()
