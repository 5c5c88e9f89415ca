/*
 * Collects raw JSON strings and parses each into a BaseResult with Gson, using the callback's
 * type. It then reports the outcome to the callback on the main thread.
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

private class DeleteAiCollector<T>(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        runCatching {
            Gson().fromJson<BaseResult>(value, callback.type)
        }.onFailure {
            // A body that Gson cannot parse is logged with the url and reported to fail as the
            // generic network error text.
            Log.e("API", "响应解析失败：$url", it)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }.onSuccess {
            withContext(Dispatchers.Main) {
                // Code 0 hands the parsed result to success, and 401 hands the server message to
                // un401. Any other code hands the message to fail.
                if (it.code == 0) {
                    (callback as Response<Any?>).success(it)
                } else if (it.code == 401) {
                    callback.un401(it.message)
                } else {
                    callback.fail(it.message)
                }
            }
        }
    }

}
