/*
 * Collects response strings and parses each with Gson into the callback's type. On the main
 * dispatcher, it hands a parsed result to UpdateSessionTopStateResult for routing by code, or a
 * parse error to UpdateSessionTopStateParseFailed. url appears only in the error log.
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

class UpdateSessionTopStateCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<BaseResult>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        runCatching {
            // Only parsing sits inside runCatching, so exceptions thrown by the onSuccess handlers
            // are not routed to onFailure.
            Gson().fromJson<BaseResult>(value, callback.type)
        }.onSuccess { ret ->
            withContext(Dispatchers.Main) {
                UpdateSessionTopStateResult(ret, callback).invoke()
            }
        }.onFailure {
            Log.e("API", "响应解析失败：$url", it)
            withContext(Dispatchers.Main) {
                UpdateSessionTopStateParseFailed(callback).invoke()
            }
        }

    }
}
