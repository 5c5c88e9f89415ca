/*
 * Sends a POST request within the caller's coroutine scope. The stored token and account feed a
 * flow that performs the request, and emitted data reaches ResponseCollector.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * 发送post请求
 * @param path 请求路径
 * @param requestObj 请求参数
 */
@Suppress("UNCHECKED_CAST")
suspend fun <T : Any> CoroutineScope.accessProductPost(
    path: String,
    requestObj: Any,
    callback: Response<T?>
) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken","")
    val account = SharedPreferencesUtil.getInstance().account
    // catch covers only failures upstream of it, such as the request itself, and not failures
    // inside the collector.
    flow { accessProductFlow(this, path, token, account, requestObj) }
        .catch { onRequestError(it, callback) }
        .collect(ResponseCollector(this, path, callback))
}
