/*
 * Receives each response body string from the reset-session flow and parses it with Gson into the
 * callback's declared type. It then hands the outcome to deliverResult or reportNetError on the
 * main thread.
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

/**
 * resetPlaySession 响应收集器，由 [resetPlaySessionPost] 创建，解析结果后在主线程回调。
 */
internal class ResetPlaySessionCollector<T>(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val result = runCatching {
            // The cast is inside runCatching, so a body that parses to a non-BaseResult type is
            // reported the same way as malformed JSON.
            Gson().fromJson(value, callback.type) as BaseResult
        }
        result.fold(
            onSuccess = { baseResult ->
                withContext(Dispatchers.Main) { deliverResult(baseResult, callback) }
            },
            onFailure = { e ->
                Log.e("API", "响应解析失败：$url", e)
                withContext(Dispatchers.Main) { reportNetError(callback) }
            }
        )
    }
}
