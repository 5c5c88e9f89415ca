package com.ixvatra.moneu.data

/**
 * 积分变更记录列表响应
 */
data class PointsRecordListResponse(
    val data: PointsRecordListData
) : BaseResult()
