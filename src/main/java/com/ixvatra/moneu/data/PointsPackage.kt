package com.ixvatra.moneu.data

/**
 * 积分充值套餐
 */
data class PointsPackage(
    val id: String,
    val name: String,
    val points: Int,
    val price: String,  // 价格
    val appleProductId: String? = null
)
