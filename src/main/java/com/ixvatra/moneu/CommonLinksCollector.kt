/*
 * Turns each JSON body string it receives into a BaseResponse, using Gson and the callback's type,
 * then reports to the callback on the main dispatcher as success, unauthorized or failure.
 */
package com.ixvatra.moneu

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class CommonLinksCollector<T>(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<T>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {

        // Malformed JSON or a failed cast goes to onFailure, but exceptions thrown inside the
        // callbacks themselves are not caught here.
        runCatching { Gson().fromJson(value, callback.type) as BaseResponse<T> }
            .fold(
                onSuccess = { result ->
                    withContext(Dispatchers.Main) {
                        // Example: code 0 passes the whole parsed result to success, 401 passes
                        // its message to un401, and any other code such as 500 passes its message
                        // to fail.
                        when (result.code) {
                            0 -> (callback as Response<Any?>).success(result)
                            401 -> callback.un401(result.message)
                            else -> callback.fail(result.message)
                        }
                    }
                },
                onFailure = {
                    Log.e("API", "响应解析失败：$url", it)
                    withContext(Dispatchers.Main) {
                        callback.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                }
            )
    }
}
