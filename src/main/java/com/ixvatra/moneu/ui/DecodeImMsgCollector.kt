/*
 * Parses each JSON response string with the callback's Gson type and reports it on the main
 * thread: parsed results go to handleResult, and failures are logged with the url and sent to
 * callback.fail.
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

internal class DecodeImMsgCollector(
    val scope: CoroutineScope,
    val url: String,
    val callback: Response<*>
) :
    FlowCollector<String> {

    override suspend fun emit(value: String) {
        kotlin.runCatching {
            // The cast is inside runCatching, so JSON that parses to something other than a
            // BaseResult also takes the failure path.
            Gson().fromJson(value, callback.type) as BaseResult
        }.onSuccess { resp ->
            withContext(Dispatchers.Main) {
                handleResult(resp, callback)
            }
        }.onFailure {
            Log.e("API", "响应解析失败：$url", it)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
