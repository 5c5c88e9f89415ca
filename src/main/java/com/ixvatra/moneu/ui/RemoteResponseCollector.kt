/*
 * Parses each emitted string with Gson into a BaseResult of the callback's type, then reports on
 * the main thread. Code 0 goes to success, 401 to un401, and any other code to fail with the
 * server message. Parse errors are logged with the url and reported as fail with the network-error
 * string.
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
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * 远端响应结果收集
 */
class RemoteResponseCollector<T>(private val scope: CoroutineScope, private val url: String, private val callback: Response<*>) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        val fromJsonCatching = runCatching {
            // Gson returns null for empty input, and error() turns that into a failure handled by
            // the same branch.
            Gson().fromJson<BaseResult>(value, callback.type) ?: error("Empty response body")
        }

        if (fromJsonCatching.isFailure) {
            Log.e("API", "响应解析失败：$url", fromJsonCatching.exceptionOrNull())
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        } else {
            val result = fromJsonCatching.getOrThrow()
            withContext(Dispatchers.Main) {
                if (result.code == 0) {
                    (callback as Response<Any?>).success(result)
                } else if (result.code == 401) { // 未授权
                    callback.un401(result.message)
                } else {
                    callback.fail(result.message)
                }
            }
        }
    }
}
