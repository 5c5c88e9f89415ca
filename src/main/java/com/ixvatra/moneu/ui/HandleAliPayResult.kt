/*
 * Handles the map returned by an Alipay payment: status 9000 starts a payment-result query, and
 * any other status is tracked and shown as a failure toast.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.ixvatra.moneu.R
import com.ixvatra.moneu.data.PayResult
import com.ixvatra.moneu.utils.CustomToast

/** 处理支付宝支付结果 */
internal fun PointsCenterActivity.handleAliPayResult(result: Map<String, String>) {
    val payResult = PayResult(result)
    val resultStatus = payResult.getResultStatus()
    if (TextUtils.equals(resultStatus, "9000")) {
        queryPaymentResult()
    } else {
        // 6001 is tracked as a user cancel; every other non-9000 status as an SDK failure.
        trackPointsPayResult(
            result = if (TextUtils.equals(resultStatus, "6001")) "cancel" else "fail",
            errorCode = if (TextUtils.equals(resultStatus, "6001")) "user_cancel" else "sdk_failed"
        )
        val message = getString(R.string.payment_failure_text)
        CustomToast.show(this, message)
    }
}
