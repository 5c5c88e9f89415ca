/*
 * Collects raw JSON strings from a flow and parses each one into the callback's type as a
 * BaseResult. It then hands the outcome to the callback on the main thread as success,
 * unauthorized or failure.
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

class RechargeOrderCollector<T>(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Malformed JSON ends up as the generic network-error failure below. So does a parsed
        // object that is not a BaseResult.
        val parseResult = runCatching {
            Gson().fromJson(value, callback.type) as BaseResult
        }
        parseResult.exceptionOrNull()?.let { e ->
            Log.e("API", "响应解析失败：$url", e)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
            return
        }
        val response = parseResult.getOrThrow()
        withContext(Dispatchers.Main) {
            // Code 0 means success, and 401 goes to un401 with the server message. Any other code
            // goes to fail with that message.
            if (response.code == 0) {
                (callback as Response<Any?>).success(response)
            } else if (response.code == 401) {
                callback.un401(response.message)
            } else {
                callback.fail(response.message)
            }
        }
    }
}
