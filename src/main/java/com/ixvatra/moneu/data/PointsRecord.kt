package com.ixvatra.moneu.data

/**
 * 积分记录
 */
data class PointsRecord(
    val id: Long,
    val points: Int,
    val bizType: Int,
    val bizTypeName: String? = null,
    val bizId: String? = null,
    val remark: String? = null,
    val balanceAfter: Int,
    val dbctime: String? = null
)
