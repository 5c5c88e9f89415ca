package com.ixvatra.moneu.data

/**
 * 创建充值订单响应
 */
data class PointsRechargeOrderResponse(
    val data: PointsRechargeOrder
) : BaseResult()
