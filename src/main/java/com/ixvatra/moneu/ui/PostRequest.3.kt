/*
 * Runs a request through CsGO helpers, reading the saved user token (empty by default) and account
 * first, then passes each emitted string to a ResponseCollector.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun CoroutineScope.postRequest(
    url: String,
    requestObj: Any?,
    callback: Response
) {
    CsGO.apply {
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().getAccount()

        // The flow is cold, so requestFlowBody runs only when collect starts, and catch sees only
        // upstream errors, not ones thrown by the collector.
        flow {
            requestFlowBody(url,token,account,requestObj)
        }.catch { e ->
            onRequestError(callback, e)
        }.collect(ResponseCollector(this@postRequest, url, callback))
    }
}
