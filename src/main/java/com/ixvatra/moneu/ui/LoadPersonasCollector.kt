/*
 * Collects response body strings from a flow and decodes each with Gson into a BaseResult, using
 * the Type the callback carries. A parsed result goes to PersonaResultCallback. A parse failure is
 * logged with the url and routed to PersonaNetErrorCallback.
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

// Parses each response body and hands the outcome to the callback on the main thread.
class LoadPersonasCollector<T>(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>,
) : FlowCollector<String> {

    /**
     * Parsing runs in the collector's context, and withContext suspends emit until the Main-thread
     * callback finishes.
     */
    override suspend fun emit(value: String) {
        // Any throwable from fromJson, such as malformed JSON, becomes the failure branch.
        runCatching {
            Gson().fromJson<BaseResult>(value, callback.type)
        }.fold(
            onSuccess = { withContext(Dispatchers.Main) { PersonaResultCallback(it, callback).run() } },
            onFailure = { e ->
                Log.e("API", "响应解析失败：$url", e)
                withContext(Dispatchers.Main) { PersonaNetErrorCallback(callback).run() }
            },
        )
    }
}
