/*
 * Sends the disband-group request with the saved token and account, then parses the raw response
 * string into BaseResult using the callback's type. Both the parsed result and a parse failure
 * reach the callback on the main thread. Errors thrown by the request go to handleRequestError
 * instead.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun disbandGroupPost(url: String, requestObj: Any, callback: Response<*>) {
    // If no token has been saved, it reads as an empty string.
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    flow {
        // 发起网络请求（返回原始字符串）
        groupChatEditActivityDisbandGroupFlow(url, token, account, requestObj)
    }.catch { e ->
        handleRequestError(e, callback)
    }.collect { responseString ->
        // 解析JSON（直接在接收端完成，不经过flow传递）
        val result = runCatching { Gson().fromJson<BaseResult>(responseString, callback.type) }
        result.fold(
            onSuccess = { parsedResult ->
                withContext(Dispatchers.Main) {
                    groupChatEditActivityDisbandGroupResult(parsedResult, callback)
                }
            },
            onFailure = { e ->
                Log.e("API", "响应解析失败：$url", e)
                withContext(Dispatchers.Main) {
                    groupChatEditActivityDisbandGroupNetError(callback)
                }
            }
        )
    }
}
