/*
 * Posts a request with the stored token and account, parses the JSON reply into a BaseResult using
 * the callback's type, and delivers either the result or a network-error message to the callback
 * on the main thread.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal suspend fun CoroutineScope.deleteMemoriesPost(
    url: String,
    requestObj: Any?,
    callback: Response<*>
) {
    // A missing token becomes an empty string, so the request sends no cookie and saves the
    // returned one.
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account

    flow<String> {
        loadMemoryPartRequest(url, token, account, requestObj)
    }.catch { e -> loadMemoryPartError(callback, e) }
        .collect { responseJson ->
            val parsed = runCatching { Gson().fromJson<BaseResult>(responseJson, callback.type)!! }
            // catch only sees upstream request failures, so parse errors are captured here by
            // runCatching; a null parse result also lands here through the non-null assertion.
            val error = parsed.exceptionOrNull()
            if (error == null) {
                val result = parsed.getOrThrow()
                withContext(Dispatchers.Main) {
                    dispatchResult(result, callback)
                }
            } else {
                Log.e("API", "响应解析失败：$url", error)
                withContext(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        }
}
