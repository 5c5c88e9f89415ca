/*
 * Collects each response string from the post flow and parses it with Gson into a BaseResult,
 * using the type the callback reports. On success it hands the result to handleResult on the main
 * dispatcher. If parsing fails, it logs the URL and reports a network error, also on the main
 * dispatcher.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class OpenMemoryCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        val callback = callback
        // A JSON error and a failed cast to BaseResult both become the runCatching failure.
        val parsed = runCatching<BaseResult> { Gson().fromJson(value, callback.type) as BaseResult }
        val exception = parsed.exceptionOrNull()
        if (exception == null) {
            val ret = parsed.getOrThrow()
            withContext(Dispatchers.Main) {
                handleResult(ret, callback)
            }
        } else {
            Log.e("API", "响应解析失败：$url", exception)
            withContext(Dispatchers.Main) {
                showNetError(callback)
            }
        }
    }
}
