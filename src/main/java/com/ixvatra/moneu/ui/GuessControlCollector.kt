/*
 * Parses each response body emitted by the request flow into a BaseResult, then hands either the
 * result or a parse failure to a task that runs on the main dispatcher.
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

internal class GuessControlCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        val text: String = value
        runCatching {
            // Gson deserializes to callback.type, so the concrete result class comes from the
            // callback; malformed JSON throws and goes to onFailure.
            Gson().fromJson<BaseResult>(text, callback.type)
        }.onSuccess { ret: BaseResult ->
            withContext(context = Dispatchers.Main) {
                GuessControlResultTask(ret = ret, callback = callback).run()
            }
        }.onFailure { e: Throwable ->
            Log.e("API", "响应解析失败：$url", e)
            withContext(context = Dispatchers.Main) {
                GuessControlNetErrorTask(callback = callback).run()
            }
        }
    }
}
