package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Parses the response bodies emitted by [requestAiListPost] and hands the result to the callback on the main thread.
 */
internal class RequestAiListCollector<T>(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<T>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Parsing runs inside runCatching, so malformed JSON or an empty body reaches callback.fail
        // instead of escaping the flow.
        val result = runCatching { Gson().fromJson<BaseResult>(value, callback.getType())!! }
        if (result.isSuccess) {
            val body = result.getOrThrow()
            // Both outcomes switch to the main dispatcher, because the callbacks update adapters
            // and views.
            withContext(Dispatchers.Main) {
                dispatchResult(body, callback)
            }
        } else {
            Log.e("API", "\u54cd\u5e94\u89e3\u6790\u5931\u8d25\uff1a$url", result.exceptionOrNull())
            withContext(Dispatchers.Main) {
                callback.fail("\u54cd\u5e94\u89e3\u6790\u5931\u8d25")
            }
        }
    }

}
