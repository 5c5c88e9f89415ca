/*
 * Turns each raw response string from the flow into one callback outcome. The text is parsed into
 * BaseResponse<T>, then, on the main thread, code 0 goes to success, 401 goes to un401 and any
 * other code goes to fail with the server's message.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResponse
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class AiPolishCollector<T>(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>,
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        // callback.type lets Gson build BaseResponse<T> despite erasure. Any parse error becomes the
        // generic network-error failure.
        val result = runCatching { Gson().fromJson<BaseResponse<T>>(value, callback.type) }
        result.onFailure { throwable ->
            Log.e("API", "响应解析失败：$url", throwable)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }.onSuccess { ret ->
            withContext(Dispatchers.Main) {
                // For example, code 500 with message "busy" calls fail("busy").
                if (ret.code == 0) {
                    (callback as Response<Any?>).success(ret)
                } else if (ret.code == 401) {
                    callback.un401(ret.message)
                } else {
                    callback.fail(ret.message)
                }
            }
        }
    }
}
