/*
 * Runs postRequest inside a flow with the saved token (empty if none) and account. Upstream
 * exceptions go to openMemoryCatch, and emitted strings go to OpenMemoryCollector.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun CoroutineScope.postMemoryRequest(
    url: String,
    requestObj: Any?,
    callback: Response<*>
) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    // catch covers only this block's exceptions; one thrown in the collector propagates to the
    // caller.
    flow<String> {
        postRequest(url, token, account, requestObj)
    }
        .catch { thr ->
            openMemoryCatch(thr, callback)
        }
        .collect(
            OpenMemoryCollector(scope = this, url = url, callback = callback)
        )
}
