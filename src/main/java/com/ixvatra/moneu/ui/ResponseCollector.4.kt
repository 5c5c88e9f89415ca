/*
 * Acts as the flow collector for response bodies: each emitted string is parsed by Gson into a
 * BaseResult using callback.type, then handed to deliverResult on the main thread.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * === 响应收集器 ===
 * 将Flow中的字符串解析为BaseResult，并下发结果
 */
class ResponseCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: com.ixvatra.moneu.api.Response
) : kotlinx.coroutines.flow.FlowCollector<String> {
    // FlowCollector接口：接收字符串并解析为BaseResult
    override suspend fun emit(value: String) {
        runCatching {
            // Malformed JSON lands in onFailure, where it is logged with the url and reported as a
            // generic network error instead of being thrown. Exceptions raised during delivery
            // itself fall outside runCatching.
            Gson().fromJson<BaseResult>(value, callback.type)
        }.onSuccess { baseResult: BaseResult ->
            withContext(Dispatchers.Main) {
                deliverResult(baseResult, callback)
            }
        }.onFailure { decodeError: Throwable ->
            Log.e("API", "响应解析失败：$url", decodeError)
            withContext(Dispatchers.Main) {
                notifyNetworkError(callback)
            }
        }
    }
}
