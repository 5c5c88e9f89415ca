/*
 * Routes an Alipay result map: success hands off to getPayStatus, while any other status is
 * tracked and shown to the user as a payment failure toast.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.ixvatra.moneu.R
import com.ixvatra.moneu.data.PayResult
import com.ixvatra.moneu.utils.CustomToast

fun BuyVoiceResActivity.handlePayResult(result: Map<String?, String?>?) {
    val payResult = PayResult(result)
    val resultStatus: String = payResult.getResultStatus()
    // 判断resultStatus 为9000则代表支付成功
    if (TextUtils.equals(resultStatus, "9000")) {
        getPayStatus()
    } else {
        // Only 6001 is tracked as a user cancel; every other code counts as an SDK failure.
        trackVoicePayResult(
            result = if (TextUtils.equals(resultStatus, "6001")) "cancel" else "fail",
            errorCode = if (TextUtils.equals(resultStatus, "6001")) "user_cancel" else "sdk_failed"
        )
        CustomToast.show(
            this,
            getString(R.string.payment_failure_text)
        )
    }
}
