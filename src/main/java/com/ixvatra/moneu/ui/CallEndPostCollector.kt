/*
 * Parses a raw call-end response body into a BaseResult using the callback's type, then switches
 * to the main thread to pass either the result or a network-error report to the callback.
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

class CallEndPostCollector(private val scope: CoroutineScope, private val url: String, private val callback: Response<*>) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Parse failures are caught here, so a malformed body goes to reportNetError instead
        // of escaping emit.
        val result = runCatching { Gson().fromJson<BaseResult>(value, callback.type)!! }
        result.fold(
            onSuccess = { baseResult ->
                withContext(Dispatchers.Main) { handleCallEndResult(baseResult, callback) }
            },
            onFailure = { error ->
                Log.e("API", "响应解析失败：$url", error)
                withContext(Dispatchers.Main) { reportNetError(callback) }
            }
        )
    }
}
