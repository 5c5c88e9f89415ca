/*
 * Runs postRequest with the stored token and account inside a flow, routing thrown errors to
 * payPostCatch and emitted strings to payPostCollector.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun BuyVoiceResActivity.payPostRequest(
    url: String,
    requestObj: Any?,
    callback: Response<*>
) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()

    flow {
        postRequest(url, token, account, requestObj)
    }.catch {
        // Here this is the catch block's collector.
        payPostCatch(callback, this, it)
    }.collect(payPostCollector(callback, url))
}
