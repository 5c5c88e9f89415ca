/*
 * Receives the raw response text from the request flow and parses it with Gson into the type the
 * callback gives. It then forwards the outcome to the callback on the main thread.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class UploadStoryScriptCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        runCatching {
            // runCatching handles parse errors here rather than the flow's catch operator. The
            // failure is logged with the URL and the callback gets the generic network-error
            // message.
            Gson().fromJson<BaseResult>(
                value,
                callback.getType()
            )
        }.onFailure { parseError ->
            Log.e("API", "响应解析失败：${url}", parseError)
            withContext(Dispatchers.Main) {
                UploadStoryScriptParseErrorMain(callback).invoke()
            }
        }.onSuccess { ret ->
            withContext(Dispatchers.Main) {
                UploadStoryScriptResultMain(ret, callback).invoke()
            }
        }
    }
}
