/*
 * Parses each raw response string with Gson into the callback's declared type and treats it as a
 * BaseResult. It then routes the result on the main dispatcher through dispatchBoundPersonaResult.
 * A parse or cast failure is logged together with the request URL and reported as the generic
 * network error instead.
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

class BoundPersonaResponseCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        // 解析
        runCatching {
            // callback.type picks the concrete class. If that class is not a BaseResult, the cast
            // throws, and runCatching turns this into the failure path.
            Gson().fromJson(value, callback.type) as BaseResult
        }.onSuccess { ret ->
            withContext(Dispatchers.Main) {
                dispatchBoundPersonaResult(ret, callback)
            }
        }.onFailure {
            Log.e("API", "响应解析失败：$url", it)
            withContext(Dispatchers.Main) {
                showBoundPersonaNetError(callback)
            }
        }
    }
}
