/*
 * Turns each JSON string the request flow emits into a BaseResult, decoded with the callback's
 * type, and reports it on the main thread: code 0 goes to success, 401 goes to un401, and any
 * other code goes to fail with the server message. When decoding throws, the url is logged with
 * the error and fail gets the generic network error text.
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

/**
 * close memory request — FlowCollector that decodes the JSON response.
 */
class CloseMemoryCollector(private val url: String, private val callback: Response<*>, private val scope: CoroutineScope) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        // runCatching also covers both non-null assertions, so a null callback type or a null
        // decode result ends up in the failure branch.
        val responseResult = runCatching { Gson().fromJson<BaseResult>(value, callback.type!!)!! }
        val throwable = responseResult.exceptionOrNull()
        if (throwable == null) {
            val responseDecodeResult = responseResult.getOrThrow()
            withContext(Dispatchers.Main) {
                if (responseDecodeResult.code == 0) {
                    (callback as Response<Any?>).success(responseDecodeResult)
                } else if (responseDecodeResult.code == 401) {
                    callback.un401(responseDecodeResult.message)
                } else {
                    callback.fail(responseDecodeResult.message)
                }
            }
        } else {
            Log.e("API", "响应解析失败：${url}", throwable)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
