/*
 * Receives each response string from the saveDiy flow, parses it with Gson into the callback's
 * type, and passes the BaseResult to deliverSaveDiyResult on the main thread, or reports a network
 * error there if parsing fails.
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

/**
 * saveDiy 接口流收集器，负责解析响应并按 code 投递回调。
 */
class SaveDiyCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>,
) :
    FlowCollector<String> {

    override suspend fun emit(value: String) {
        // The cast is inside runCatching, so a result that is not a BaseResult takes the same
        // failure branch as malformed JSON.
        val retResult = runCatching { Gson().fromJson(value, callback.type) as BaseResult? }
        retResult.exceptionOrNull()?.let {
            Log.e("API", "响应解析失败：$url", it)
            withContext(Dispatchers.Main) {
                showSaveDiyNetError(callback)
            }
            return
        }
        val retResultValue = retResult.getOrThrow()
        withContext(Dispatchers.Main) {
            deliverSaveDiyResult(retResultValue, callback)
        }
    }
}
