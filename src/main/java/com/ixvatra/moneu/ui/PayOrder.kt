/*
 * Records the pre-order's number, then pays with Alipay when payType is 2 and otherwise parses the
 * same order string into WeChat parameters.
 */
package com.ixvatra.moneu.ui

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.ixvatra.moneu.adapter.PayPreOrder
import com.ixvatra.moneu.adapter.WxPayParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BuyVoiceResActivity.payOrder(t: PayPreOrder, payType: Int) {
    currentOrderId = t.data.payPreOrder.orderNo
    if (payType == 2) {
        //支付宝支付
        val alipay = PayTask(this)
        // payV2 blocks until paying ends, so the caller must be off the main thread.
        val result: Map<String?, String?> = alipay.payV2(t.data.payPreOrder.orderStr, true)
        withContext(Dispatchers.Main) {
            handlePayResult(result)
        }
    } else {
        //微信支付
        val value = Gson().fromJson<WxPayParam>(
            t.data.payPreOrder.orderStr,
            WxPayParam::class.java
        )
        sendWxPay(value)
    }
}
