/*
 * Starts an upload request: it reads the saved token and account, runs UploadStoryScriptFlow
 * inside a cold flow, and passes the emitted body to UploadStoryScriptCollector.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class UploadStoryScriptPost(
    private val url: String,
    private val requestObj: Any?,
    private val callback: Response<*>
) {
    suspend fun invoke(coroutineScope: CoroutineScope) {
        val token = SharedPreferencesUtil.getInstance()
            .getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().getAccount()
        val flow = flow { UploadStoryScriptFlow(url, token, account, requestObj).invoke(this) }
        // catch only sees exceptions from the upstream request. It emits nothing, so the collector
        // then receives no value.
        flow.catch { e -> UploadStoryScriptCatch(callback).invoke(this, e) }
            .collect(UploadStoryScriptCollector(coroutineScope, url, callback))
    }
}
