/*
 * Switches to the main dispatcher and reports a payment error to the callback, either as
 * unauthorized or as a network failure.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 处理支付通信异常，在主线程回调错误
 */
suspend fun handlePaymentError(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        // A null message counts as empty, so only an UnauthorizedException or a message containing
        // "401" reaches un401.
        if (e !is UnauthorizedException && !(e.message ?: "").contains("401")) {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        } else {
            callback.un401("")
        }
    }
}
