package com.ixvatra.moneu.data

/**
 * 积分充值请求
 * @param points 充值积分数量
 * @param payType 支付方式
 */
data class CreatePointsRechargeRequest(
    val points: Int,      // 充值积分数

    val payType: Int
)
