/*
 * Takes each raw response text, parses it with Gson into a BaseResult using the callback's
 * declared type, and hands the outcome to the callback on the main thread. A parsed body goes to
 * VoiceProductInfoResultHandler, which routes it by code. A parse failure is logged with the
 * request URL and reported as a generic network error.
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

internal class VoiceProductInfoCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<BaseResult>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        runCatching {
            // A malformed body, or JSON that does not fit callback.type, throws here and takes the
            // onFailure branch.
            Gson().fromJson<BaseResult>(value, callback.type)
        }.fold(
            onSuccess = { response: BaseResult ->
                withContext(Dispatchers.Main) {
                    VoiceProductInfoResultHandler(response, callback).handle()
                }
            },
            onFailure = { throwable ->
                Log.e("API", "响应解析失败：$url", throwable)
                withContext(Dispatchers.Main) {
                    VoiceProductInfoNetErrorHandler(callback).handle()
                }
            }
        )
    }
}
