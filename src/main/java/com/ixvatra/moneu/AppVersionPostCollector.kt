/*
 * Parses each raw response string from the post flow with Gson into the type the callback
 * declares, then passes the result to handlePostResult. If parsing fails, the error is logged with
 * the URL and the callback gets a network error instead.
 */
package com.ixvatra.moneu

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class AppVersionPostCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        runCatching { Gson().fromJson<BaseResult>(value, callback.type) }
            .onSuccess { result ->
                withContext(Dispatchers.Main) {
                    handlePostResult(result, callback)
                }
            }
            .onFailure { throwable ->
                Log.e("API", "响应解析失败：$url", throwable)
                withContext(Dispatchers.Main) {
                    reportRequestNetError(callback)
                }
            }
    }

}
