/*
 * Parses each emitted JSON string with callback.type, then calls back on the main dispatcher:
 * success for code 0, un401 for 401, and fail for other codes or parse errors.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class SelectDeviceCollector<T>(private val scope: CoroutineScope, private val url: String, private val callback: Response<*>) : FlowCollector<String> {override suspend fun emit(value: String) {
    runCatching {
        // runCatching catches any exception thrown here and routes it to onFailure below.
        Gson().fromJson<BaseResult>(value, callback.type)
    }.onFailure {
        Log.e("API", "响应解析失败：$url", it)
        withContext(Dispatchers.Main) {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }.onSuccess { result ->
        withContext(Dispatchers.Main) {
            when {
                // The cast lets success take the parsed result whatever the callback's declared
                // type argument is.
                result.code == 0 -> (callback as Response<Any?>).success(result!!)
                result.code == 401 -> callback.un401(result.message)
                else -> callback.fail(result.message)
            }
        }
    }
} }
