/*
 * Turns a JSON response string into a BaseResult using the callback's type and passes the outcome
 * to that callback on the main thread. A code of 0 means success, 401 means unauthorized, and any
 * other code is a failure carrying the server message. If parsing throws, the URL is logged and
 * the callback gets the generic network error text.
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

internal class DeleteChatRecordCollector<T : BaseResult>(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Gson is given callback.type rather than BaseResult's class, so the concrete result
        // subtype the callback expects is what gets built.
        runCatching { Gson().fromJson<BaseResult>(value, callback.type) }
            .onSuccess { response ->
                withContext(Dispatchers.Main) {
                    if (response.code == 0) {
                        (callback as Response<Any?>).success(response)
                    } else if (response.code == 401) {
                        callback.un401(response.message)
                    } else {
                        callback.fail(response.message)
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
