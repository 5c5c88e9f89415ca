/*
 * Gson maps the snake_case JSON keys onto these properties through SerializedName, while sign
 * keeps its own name.
 */
package com.ixvatra.moneu.data

import com.google.gson.annotations.SerializedName

data class AlipayPayResponse(
    @SerializedName("alipay_trade_app_pay_response")
    val payResponse: AlipayTradeAppPayResponse,
    val sign: String,
    @SerializedName("sign_type")
    val signType: String
)
