/*
 * Reads the stored token and account, posts the request object through searchAiFlow, sends
 * failures to searchAiError and passes the emitted body to a ResponseCollector.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun CoroutineScope.postMyAiList(url: String, requestObj: Any, callback: Response<*>) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()

    // The request runs only once collect starts, and catch sees only errors from the flow's own
    // block.
    flow<String> {
        searchAiFlow(url, token, account, requestObj)
    }.catch {
        searchAiError(it, callback)
    }.collect(ResponseCollector(this, url, callback))
}
