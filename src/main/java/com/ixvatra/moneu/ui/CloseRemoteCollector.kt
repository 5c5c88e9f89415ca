/*
 * Turns a raw JSON response string into a BaseResult, using the callback's type, and passes it to
 * the callback on the main thread. Code 0 goes to success, 401 goes to un401 and any other code
 * goes to fail, each with the server's message. If parsing fails, the error is logged with the url
 * and fail gets a generic network-error string.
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

internal class CloseRemoteCollector<T> (
        private val scope: CoroutineScope,
        private val url: String,
        private val callback: Response<*>, ) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        runCatching {
            // Only this parse is inside runCatching, so an exception thrown by a callback below
            // goes to the caller of emit.
            Gson().fromJson<BaseResult>(value, callback.type)
        }.onSuccess { result ->
            withContext(Dispatchers.Main) {
                if (result.code == 0) {
                    (callback as Response<Any?>).success(result)
                } else if (result.code == 401) {
                    callback.un401(result.message)
                } else {
                    callback.fail(result.message)
                }
            }
        }.onFailure {
            Log.e("API", "响应解析失败：${url}", it)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }

}
