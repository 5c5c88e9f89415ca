/*
 * Holds the fields of an Alipay app-pay trade response, read from snake_case JSON keys.
 */
package com.ixvatra.moneu.data

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties through the SerializedName keys, and totalAmount stays a String that
 * callers must parse before doing arithmetic.
 */
data class AlipayTradeAppPayResponse(val code: String, val msg: String, @SerializedName("app_id")
val appId: String, @SerializedName("auth_app_id")
val authAppId: String, val charset: String, val timestamp: String, @SerializedName("out_trade_no")
val outTradeNo: String, @SerializedName("total_amount")
val totalAmount: String, @SerializedName("trade_no")
val tradeNo: String, @SerializedName("seller_id")
val sellerId: String)
