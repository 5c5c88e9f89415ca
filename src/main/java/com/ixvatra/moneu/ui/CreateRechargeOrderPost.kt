/*
 * Posts a recharge order using the stored token and account. Any error thrown upstream goes to
 * onRechargeOrderError, and emitted values go to a RechargeOrderCollector bound to this scope,
 * path and callback.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun <T : BaseResult> CoroutineScope.createRechargeOrderPost(apiSuffix: String, body: Any?, callback: Response<T>
) {
    val preferencesUtil = SharedPreferencesUtil.getInstance()
    val token = preferencesUtil.getString("userToken", "")
    val account = preferencesUtil.getAccount()
    // The flow is cold, so the request runs only when collect is called. Its catch covers failures
    // in postRequest but not failures in the collector.
    return flow { postRequest(apiSuffix, token, account, body) }
        .catch { e -> onRechargeOrderError(e, callback) }
        .collect(RechargeOrderCollector<T>(this, apiSuffix, callback))
}
