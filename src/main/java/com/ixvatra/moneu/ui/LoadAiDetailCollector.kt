/*
 * Turns each JSON string emitted by the request flow into one callback on the main thread. Gson
 * parses it as replyCb.type; code 0 then goes to success, 401 to un401 and any other code to fail
 * with the server message.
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

internal class LoadAiDetailCollector<T>(
    val scope: CoroutineScope,
    val url: String,
    val replyCb: Response<*>
): FlowCollector<String> {
    override suspend fun emit(value: String) {
        runCatching {
            Gson().fromJson<BaseResult>(value, replyCb.type)
        }.onFailure {
            Log.e("API", "响应解析失败：$url", it)
            withContext(Dispatchers.Main) {
                replyCb.fail(
                    App.instance.getString(
                        R.string.request_net_error_txt
                    )
                )
            }
        }.onSuccess {result ->
            withContext(Dispatchers.Main) {
                // Example: a body with code 401 and message "expired" calls un401("expired"), not
                // fail.
                if (result.code == 0) {
                    (replyCb as Response<Any?>).success(result)
                } else if (result.code == 401) {
                    replyCb.un401(result.message)
                } else {
                    replyCb.fail(result.message)
                }
            }
        }
    }

}
