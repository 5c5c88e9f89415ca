/*
 * Runs one POST through openMemoryRequest inside a flow, after reading the stored token and
 * account. It parses the emitted JSON with Gson into the callback's declared type. The result, or
 * a parse failure, goes to the callback on the main thread. Exceptions from the request are caught
 * before collection and passed to handleOpenMemoryError.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * 发送 POST 请求并获取 MemorySummary 响应
 */
internal suspend fun CoroutineScope.loadSummaryPost(url: String, requestObj: Any?, _callBack: Response<*>) {
    val callBack = _callBack
    val accessToken =
        SharedPreferencesUtil.getInstance().getString(
            "userToken",
            ""
        )
    val userId = SharedPreferencesUtil.getInstance().account
    // The flow emits at most one string, so collect runs once on success and not at all when the
    // request throws.
    flow<String> { openMemoryRequest(url, accessToken, userId, requestObj) }
        .catch { handleOpenMemoryError(it, callBack) }
        .collect { json ->
            val parsedDataResult =
                runCatching { Gson().fromJson<BaseResult>(json, callBack.type) }
            parsedDataResult.fold({ data ->
                withContext(Dispatchers.Main) {
                    handleResult(data, callBack)
                }
            }, { e ->
                Log.e("API", "响应解析失败：$url", e)
                withContext(Dispatchers.Main) {
                    showOpenMemoryNetError(callBack)
                }
            })
        }
}
