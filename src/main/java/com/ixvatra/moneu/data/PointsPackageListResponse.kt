package com.ixvatra.moneu.data

/**
 * 积分套餐列表响应
 */
data class PointsPackageListResponse(
    val data: PointsPackageListData
) : BaseResult()
