/*
 * Runs a POST as a cold flow. Values emitted by callCreateFlow go to a ResponseCollector bound to
 * this scope, the URI and the callback, and thrown errors go to callCreateError.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun CoroutineScope.callCreatePost(httpUri: String, requestObj: Any?, callback: Response<*>) {
    // Token and account are read once, before the request flow is built
    val userToken = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    flow {
        callCreateFlow(httpUri, userToken, account, requestObj)
    }.catch { e -> callCreateError(e, callback) }
        .collect(ResponseCollector(this, httpUri, callback))
}
