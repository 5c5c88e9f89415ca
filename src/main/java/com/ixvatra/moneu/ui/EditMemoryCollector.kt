/*
 * Collects raw response strings, parses each into a BaseResult with Gson using the callback's
 * type, and reports the result to the callback on the main dispatcher. If parsing fails, the url
 * is logged and the callback gets a network error.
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

class EditMemoryCollector<T>(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<T>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        runCatching {
            // If the JSON does not fit callback.type, the exception goes to onFailure. Exceptions
            // thrown later by the callback are not caught here.
            Gson().fromJson<BaseResult>(value, callback.type)
        }.onSuccess { result ->
            //在主线程中调用Callback函数
            withContext(Dispatchers.Main) {
                result.reportEditMemoryResult(callback)
            }
        }.onFailure {
            //响应体解析失败时报告异常
            Log.e("API", "响应解析失败：$url", it)
            withContext(Dispatchers.Main) {
                it.reportEditMemoryNetError(callback)
            }
        }
    }
}
