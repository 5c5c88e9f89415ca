/*
 * Sends a POST request inside a flow, parses each emitted JSON string with Gson into the
 * callback's type, and reports to the callback on the main thread. Request errors and parse errors
 * each end in a failure callback.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal suspend fun CoroutineScope.searchAiPost(apiUrl: String, requestBody: Any, callback: Response<*>) {
    val userToken = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    // Token and account are read from preferences before the request starts.
    flow {
        postRequest(apiUrl, userToken, account, requestBody)
    }.catch {
        // Any exception from upstream, including postRequest, arrives here and its message is
        // appended.
        withContext(Dispatchers.Main) {
            callback.fail("使用 Post 方式调用接口失败：${it.message}")
        }
    }.collect { jsonString ->
        val responseResult = runCatching {
            // The target type comes from the callback, so each caller picks the parsed class.
            Gson().fromJson<BaseResult>(jsonString, callback.getType())
        }
        val errMsg = responseResult.exceptionOrNull()
        if (errMsg == null) {
            val api = responseResult.getOrThrow()
            // The unchecked cast lets the wildcard callback accept the parsed value.
            withContext(Dispatchers.Main) {
                (callback as Response<Any?>).success(api)
            }
        } else {
            val error = "响应解析失败：$apiUrl"
            // The full exception and URL go to the log under the API tag.
            Log.e("API", error, errMsg)
            // The callback is notified on the main thread; the detailed message only goes to the log.
            withContext(Dispatchers.Main) {
                callback.fail("响应解析失败")
            }
        }
    }
}
