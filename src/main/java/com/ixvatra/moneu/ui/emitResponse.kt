/*
 * Parses a response body into BaseResult with Gson, then delivers it on the main thread, or logs
 * the error and reports a network failure.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun emitResponse(s: String, url: String, callback: Response<*>) {
    // 解析失败（HTML、非 JSON 响应）走错误处理
    runCatching {
        // A null parse throws here, so it also takes the failure path.
        Gson().fromJson<BaseResult>(s, callback.getType())!!
    }.onSuccess { ret ->
        // 投递回调时切换主线程，保证 UI 回调在主线程
        withContext(Dispatchers.Main) {
            deliverResult(ret, callback)
        }
    }.onFailure { e ->
        Log.e("API", "响应解析失败：$url", e)
        withContext(Dispatchers.Main) { reportNetError(callback) }
    }
}
