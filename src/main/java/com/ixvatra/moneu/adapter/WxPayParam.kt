package com.ixvatra.moneu.adapter

/**
 * 微信支付参数
 */
data class WxPayParam(
    val appid: String,
    val noncestr: String,
    val packageStr: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: String
)
