/*
 * Parses each collected response string with Gson into the callback's declared type. It then
 * reports either the parsed result or a network-error message to the callback on the main
 * dispatcher.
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

internal class MsgActivityCallCreateEmitter<T>(private val scope: CoroutineScope, private val url: String, private val callback: Response<*>) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // A Gson exception, such as malformed JSON, goes to onFailure instead of escaping emit.
        runCatching { Gson().fromJson<BaseResult>(value, callback.type) }.onSuccess {
            withContext(Dispatchers.Main) {
                handleCallCreateResult(it, callback)
            }
        }.onFailure {
            Log.e("API", "响应解析失败：$url", it)
            withContext(Dispatchers.Main) {
                showCallCreateNetError(callback)
            }
        }
    }
}
