/*
 * Receives each raw response string from the flow, parses it with Gson into the type the callback
 * reports, and then calls the callback's success, 401 or failure handler on the main thread.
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

internal class LoadProductPostCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<Any>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // A parse error is captured rather than thrown, so malformed JSON ends up in the onFailure
        // branch below.
        val parseResult = runCatching { Gson().fromJson<BaseResult>(value, callback.getType()) }
        parseResult
            .onSuccess { result ->
                withContext(Dispatchers.Main) {
                    // Code 0 counts as success and 401 as unauthorized; for example, code 500 goes
                    // to fail with the server's own message.
                    when (result.code) {
                        0 -> callback.success(result)
                        401 -> callback.un401(result.message)
                        else -> callback.fail(result.message)
                    }
                }
            }
            .onFailure { e ->
                Log.e("API", "响应解析失败：$url", e)
                withContext(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
    }
}
