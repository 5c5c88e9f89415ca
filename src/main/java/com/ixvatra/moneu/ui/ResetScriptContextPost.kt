package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class ResetScriptContextPost(
    private val url: String,
    private val requestObj: Any?,
    private val callback: Response<*>
) {
    suspend fun run(scope: CoroutineScope) {
        // Token and account are read on every run, not at construction. Flow errors go to
        // onRequestError instead of the collector.
        flow {
            postRequest(
                url,
                SharedPreferencesUtil.getInstance().getString("userToken", ""),
                SharedPreferencesUtil.getInstance().getAccount(),
                requestObj
            )
        }.catch { e ->
            onRequestError(e, callback);
        }.collect(ResetScriptContextCollector(scope, url, callback))
    }
}
