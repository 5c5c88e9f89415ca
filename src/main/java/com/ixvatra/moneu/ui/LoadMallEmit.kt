/*
 * Parses a response body into a BaseResult using the callback's type, then dispatches it on the
 * main thread. If parsing throws, the URL is logged and a network error is reported instead.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 把响应串按目标类型解析为 [BaseResult]，再回主线程分发。 */
internal suspend fun emitMallJson(json: String, url: String, callback: Response<*>) {
    runCatching {
        Gson().fromJson<BaseResult>(json, callback.type)
    }.onSuccess { result ->
        withContext(Dispatchers.Main) { dispatchResult(result, callback) }
    }.onFailure { e ->
        Log.e("API", "响应解析失败：$url", e)
        withContext(Dispatchers.Main) {
            netErrorOnMain(callback)
        }
    }
}
