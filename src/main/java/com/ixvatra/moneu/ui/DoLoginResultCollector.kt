/*
 * Parses each raw login response body with Gson into a BaseResult, using the callback's type, and
 * passes it to deliverResult on Main. Parse failures are logged with the url and reported through
 * reportNetError.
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

class DoLoginResultCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        // Parsing is wrapped so a malformed body reaches reportNetError instead of escaping emit
        // and failing the flow.
        val parsed = runCatching {
            // Gson returns null for an empty body, and !! turns that null into a failure handled
            // below.
            Gson().fromJson<BaseResult>(value, callback.type)!!
        }
        parsed
            .onSuccess { result ->
                withContext(Dispatchers.Main) {
                    // Callback delivery runs on Main, since the collector itself runs on whatever
                    // dispatcher the flow was collected on.
                    deliverResult(result, callback)
                }
            }
            .onFailure { e ->
                Log.e("API", "响应解析失败：$url", e)
                withContext(Dispatchers.Main) {
                    reportNetError(callback)
                }
            }
    }
}
