/*
 * Completes the client-side payment for an order opened in MemberCenterActivity.pay. Alipay orders
 * run PayTask.payV2 on the calling dispatcher and return to the main thread to handle the result.
 * WeChat orders are decoded from orderStr and handed to sendWxPay.
 */
package com.ixvatra.moneu.ui

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.PayPreOrder
import com.ixvatra.moneu.adapter.WxPayParam
import com.ixvatra.moneu.data.PayResult
import com.ixvatra.moneu.utils.CustomToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PaySuccess (
    private val payType: Int,
    private val activity: MemberCenterActivity,
    private val order: PayPreOrder
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if(payType == 2){
            val alipay = PayTask(activity)
            val map = alipay.payV2(order.data.payPreOrder.orderStr, true)
            withContext(Dispatchers.Main) {
                val payResult = PayResult(map)
                // Only status "9000" leads to the server-side status query; "6001" is logged as a
                // cancel, and any other status as a failure with a toast.
                if(payResult.resultStatus == "9000"){
                    activity.getPayStatus()
                }else{
                    activity.trackPayResult(if (payResult.resultStatus == "6001") "cancel" else "fail", "alipay")
                    CustomToast.show(activity, activity.getString(R.string.payment_failure_text))
                }
            }
        }else{
            // For WeChat, orderStr holds the JSON of a WxPayParam; the result arrives later
            // through onWxPayResult, not here.
            val wxPayParam = Gson().fromJson(order.data.payPreOrder.orderStr, WxPayParam::class.java)
            activity.sendWxPay(wxPayParam)
        }
    }
}
