/*
 * Parses each emitted response string with Gson into a BaseResult using the callback's type, then
 * passes either the result or a parse failure to handler functions on the main thread.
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

class ResponseCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>,
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        // runCatching ensures that a malformed body is reported through handleParseError rather
        // than thrown out of collect.
        Result.runCatching { Gson().fromJson<BaseResult>(value, callback.type) }
            .onSuccess { result ->
                withContext(Dispatchers.Main) { handleParsedResult(result, callback) }
            }
            .onFailure { e ->
                // Logged on the collecting thread before switching to the main thread
                Log.e("API", "响应解析失败：$url", e)
                withContext(Dispatchers.Main) {
                    handleParseError(callback)
                }
            }
    }
}
