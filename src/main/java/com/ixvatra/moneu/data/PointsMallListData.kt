package com.ixvatra.moneu.data

/**
 * 积分商城列表数据
 */
data class PointsMallListData(
    val products: List<PointsMallProduct> = emptyList()
)
