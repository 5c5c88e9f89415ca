package com.ixvatra.moneu.data

/**
 * 充值订单
 */
data class PointsRechargeOrder(
    val orderStr: String,  // 支付字符串
    val orderNo: String
)
