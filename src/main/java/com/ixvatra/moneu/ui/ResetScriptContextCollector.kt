/*
 * Receives each raw response body from the request flow, parses it with Gson into a BaseResult
 * using the type the callback carries, and hands the outcome to the callback. A parse failure is
 * logged with the URL and becomes a network error report. A parsed result goes to the result
 * dispatcher, which picks success, 401 or failure by its code.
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

class ResetScriptContextCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val response = value
        val parsed = runCatching {
            Gson().fromJson<BaseResult>(response, callback.type)
        }
        // Callbacks are delivered on the main thread
        parsed.exceptionOrNull()?.let { e ->
            Log.e("API", "响应解析失败：" + url, e)
            withContext(Dispatchers.Main) {
                ResetScriptContextErrorSuspend(callback).reportNetError()
            }
            // Returning here keeps a failed parse away from getOrThrow below, which would rethrow
            // the exception.
            return
        }
        val result = parsed.getOrThrow()
        withContext(Dispatchers.Main) {
            ResetScriptContextResultSuspend(result, callback).deliver()
        }
    }
}
