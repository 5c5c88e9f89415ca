/*
 * Parses each JSON string from a request flow with Gson into the callback's declared type and
 * passes the result to deleteAiSuccess on the main thread; a parsing failure is logged with the
 * url and reported through deleteAiParseError instead.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResponse
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteAiResultCollector<T>(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<T>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        runCatching {
            // The cast sits inside runCatching, so a body of another type fails as a parse error.
            Gson().fromJson(value, callback.getType()) as BaseResponse<*>?
        }.onSuccess { baseResult ->
            withContext(Dispatchers.Main) {
                deleteAiSuccess(baseResult, callback)
            }
        }.onFailure { e ->
            Log.e("API", "响应解析失败：" + url, e)
            withContext(Dispatchers.Main) {
                deleteAiParseError(callback)
            }
        }
    }
}
