/*
 * Parses each reply string into a BaseResult and passes it to deliverChatResult on the main
 * thread. If parsing fails, the error is logged with the request URL and the callback gets the
 * generic network error text.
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

class ChatReplyCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        runCatching {
            // The Gson target class comes from callback.type, and any exception thrown while
            // parsing is routed to onFailure.
            Gson().fromJson<BaseResult>(value, callback.type)
        }.onSuccess { ret ->
            withContext(Dispatchers.Main) { deliverChatResult(ret, callback) }
        }.onFailure { e ->
            Log.e("API", "响应解析失败：$url", e)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
