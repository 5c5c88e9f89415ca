/*
 * Reads the saved token and account and runs the reply-loading flow. Upstream exceptions go to
 * loadInspirationFailure, and emitted strings are collected by InspirationReplyCollector.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal suspend fun CoroutineScope.inspirationRequest(url: String, requestObj: Any, callback: Response<*>) {
    // A missing token comes back as an empty string.
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    flow<String> {
        loadInspirationMessagesFlow(url, token, account, requestObj)
    }.catch { e ->
        loadInspirationFailure(e, callback)
    }.collect(InspirationReplyCollector(this, url, callback))
}
