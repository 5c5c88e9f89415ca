/*
 * Reads the stored user token and account, builds the reset-session flow for the given URL and
 * body, and collects it with a ResetPlaySessionCollector bound to this scope and callback.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * 重置会话 POST 请求，结果通过 callback 回调。
 */
internal suspend fun CoroutineScope.resetPlaySessionPost(
    url: String,
    requestObj: Any?,
    callback: Response<*>
) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    // The catch sits before collect, so it handles only upstream flow failures, not exceptions
    // thrown inside the collector.
    resetPlaySessionFlow(url, token, account, requestObj, callback)
        .catch { resetPlaySessionError(callback, it) }
        .collect(ResetPlaySessionCollector<BaseResult>(this, url, callback))
}
