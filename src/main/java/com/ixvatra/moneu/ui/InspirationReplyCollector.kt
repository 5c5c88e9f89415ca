/*
 * Parses each response string emitted upstream with the callback's Gson type. It then hands the
 * outcome to the callback on the main thread.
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

internal class InspirationReplyCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // runCatching turns a Gson parse exception into a failure value, so the exception does not
        // escape collection.
        val result: Result<BaseResult> = runCatching {
            Gson().fromJson<BaseResult>(value, callback.type)
        }
        // Both branches switch to Dispatchers.Main before the callback is handled, so callback
        // work runs on the main thread.
        result.fold(
            onSuccess = { parsed ->
                withContext(Dispatchers.Main) {
                    handleInspirationResult(parsed, callback)
                }
            },
            onFailure = { error ->
                Log.e("API", "响应解析失败：$url", error)
                withContext(Dispatchers.Main) {
                    reportNetError(callback)
                }
            },
        )
    }
}
