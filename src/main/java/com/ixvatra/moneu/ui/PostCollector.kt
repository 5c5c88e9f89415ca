/*
 * Parses each JSON string from the request flow into a BaseResult and reports the outcome to the
 * Response callback on the main thread. A result code of 0 goes to success, 401 to un401 and any
 * other code to fail, each with the server message. A body that cannot be parsed is logged and
 * reported as the generic network-error text.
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

internal class PostCollector<T>(private val scope: CoroutineScope,
                                private val url: String,
                                private val callback: Response<*>) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        val result = runCatching {
            // Gson deserializes into the Type returned by callback.getType().
            Gson().fromJson<BaseResult>(value, callback.getType())
        }
        result.onFailure {
            Log.e("API", "响应解析失败：$url", it)
            // Callback calls in both the failure and the success path run on Dispatchers.Main.
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
        result.onSuccess {
            withContext(Dispatchers.Main) {
                // For example, code 0 reaches success, 401 reaches un401 and 500 reaches fail with
                // the server message.
                if (it.code == 0) {
                    (callback as Response<Any?>).success(it!!)
                } else if (it.code == 401) {
                    callback.un401(it.message)
                } else {
                    callback.fail(it.message)
                }
            }
        }
    }
}
