/*
 * Collects each emitted response body and parses it with Gson into a BaseResult, using the
 * callback's type. It then dispatches the parsed result on the main thread.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class SelectDevicePostCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val ret = runCatching {
            // Parse errors are caught here rather than reaching the upstream catch, because
            // Flow.catch only handles exceptions thrown upstream of the collector.
            Gson().fromJson<BaseResult>(value, callback.type)
        }.onFailure { error ->
            Log.e("API", "响应解析失败：$url", error)

            withContext(Dispatchers.Main) {
                selectDevicePostFailNotifier(callback)
            }
        }
        // Runs only when parsing succeeded, so a body is never reported both as a failure and as a
        // result.
        ret.onSuccess { response ->
            withContext(Dispatchers.Main) {
                selectDevicePostResultHandler(response, callback)
            }
        }
    }
}
