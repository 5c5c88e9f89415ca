package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class DeleteMemoryCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // The body is parsed into callback.type, so each caller chooses its result class. A parse
        // failure, or an empty body that parses to null, is logged with the url.
        runCatching {
            Gson().fromJson<BaseResult>(value, callback.type)!!
        }.onFailure {
            Log.e("API", "响应解析失败：$url", it)
            withContext(Dispatchers.Main) {
                DeleteMemoryParseErrorHandler(callback).handle()
            }
        }.onSuccess {
            withContext(Dispatchers.Main) {
                DeleteMemoryResultHandler(it, callback).handle()
            }
        }
    }
}
