/*
 * Decodes each JSON string from a flow into a BaseResult using the callback's type, then reports
 * it to the callback on the main thread: code 0 goes to success, 401 to un401 with the server
 * message, and any other code to fail.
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

class BindDeviceCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        val result = runCatching {
            Gson().fromJson<BaseResult>(value, callback.type)
        }.fold(
            onSuccess = { it },
            onFailure = { e ->
                Log.e("API", "响应解析失败：$url", e)
                withContext(Dispatchers.Main) {
                    // If parsing fails, the error is logged and a generic network message is sent
                    // to fail; the return then skips the dispatch below.
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
                return
            }
        )

        withContext(Dispatchers.Main) {
            if (result.code == 0)
                (callback as Response<Any?>).success(result)
            else if (result.code == 401) {
                callback.un401(result.message)
            } else {
                callback.fail(result.message)
            }
        }
    }

}
