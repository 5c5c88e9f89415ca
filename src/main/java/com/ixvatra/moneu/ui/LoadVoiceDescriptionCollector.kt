/*
 * Parses each JSON string from the request flow into a BaseResult, using the Java type held by the
 * callback, and always reports back on the main thread. A parsed result goes to
 * LoadVoiceDescriptionResult; a parse failure is logged with the URL and sent to
 * LoadVoiceDescriptionNetError.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class LoadVoiceDescriptionCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // runCatching turns any Gson exception, such as malformed JSON, into a failure value so it
        // never escapes into the flow.
        val result = runCatching { Gson().fromJson<BaseResult>(value, callback.type) }

        result.onSuccess { ret ->
            // 在主协程中更新 UI
            withContext(Dispatchers.Main) {
                LoadVoiceDescriptionResult(ret, callback).run()
            }
        }.onFailure { e ->
            Log.e("API", "响应解析失败：$url", e)
            // 网络错误
            withContext(Dispatchers.Main) {
                LoadVoiceDescriptionNetError(callback).run()
            }
        }
    }
}
