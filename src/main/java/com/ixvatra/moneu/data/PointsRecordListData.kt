package com.ixvatra.moneu.data

/**
 * 积分变更记录列表数据
 */
data class PointsRecordListData(
    val records: List<PointsRecord> = emptyList()
)
