/*
 * Collector that parses each emitted response string into a BaseResult, using the callback's type,
 * then reports the outcome on the main thread. A parse error is logged with the url and reported
 * as a network error. Code 0 calls success, code 401 calls un401, and any other code calls fail
 * with the server message.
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

internal class EditMemoryResultCollector(private val scope: CoroutineScope, private val url: String, private val callback: Response<*>) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        runCatching {
            Gson().fromJson<BaseResult>(value, callback.type)
        }.onFailure {
            Log.e("API", "响应解析失败：$url", it)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }.onSuccess {
            withContext(Dispatchers.Main) {
                when (it.code) {
                    // The unchecked cast lets the star-projected callback accept the parsed
                    // result.
                    0 -> (callback as Response<Any?>).success(it)
                    401 -> callback.un401(it.message)
                    else -> callback.fail(it.message)
                }
            }
        }
    }
}
