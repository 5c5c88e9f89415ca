/*
 * Parses each emitted JSON string as a BaseResponse of the callback's declared type and reports
 * the result on the main thread. Code 0 is success, 401 is unauthorized, and any other code fails
 * with the server's message.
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

internal class ResponseCollector<T>(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<T>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        // Only the Gson parse is guarded here. Malformed JSON is logged with the url and reported
        // as the generic network error.
        runCatching {
            Gson().fromJson<BaseResponse<T>>(value, callback.type)
        }.onSuccess { result ->
            withContext(Dispatchers.Main) {
                when (result.code) {
                    0 -> callback.success(result!!)
                    401 -> callback.un401(result.message)
                    else -> callback.fail(result.message)
                }
            }
        }.onFailure { e ->
            Log.e("API", "响应解析失败：$url", e)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
