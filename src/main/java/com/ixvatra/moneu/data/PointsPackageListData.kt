package com.ixvatra.moneu.data

/**
 * 积分套餐列表数据
 */
data class PointsPackageListData(
    val packages: List<PointsPackage> = emptyList()
)
