/*
 * Runs one POST as a cold flow: DeleteMemoryFlow emits the body, DeleteMemoryCatch handles
 * anything thrown upstream, and DeleteMemoryCollector parses and dispatches the result.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal class DeleteMemoryPost(
    private val url: String,
    private val requestObj: Any?,
    private val callback: Response<*>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val url = url
        val requestObj = requestObj
        val callback = callback
        // Token and account are read once before the flow starts, so cookies saved by this request
        // affect only later calls.
        val token = SharedPreferencesUtil
            .getInstance()
            .getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().account
        flow {
            DeleteMemoryFlow(url, token, account, requestObj)(this)
        }.catch {
            DeleteMemoryCatch(callback)(this, it)
        }.collect(DeleteMemoryCollector(scope, url, callback))
    }
}
