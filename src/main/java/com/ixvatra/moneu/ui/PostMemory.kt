/*
 * Sends a request through postRequest with the stored token and account, parses each result with
 * the callback's type, and calls exactly one callback method on the main thread.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext

suspend fun postMemory(
    url: String, requestObj: Any, callback: Response<*>
) {
    // A missing token falls back to an empty string instead of null.
    val authToken = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    // 发送请求，结果以字符串形式发出
    flow {
        postRequest(url, authToken, account, requestObj)
    }
        .catch { e ->
            withContext(Dispatchers.Main) {
                // Only errors raised by the request reach this handler, and a null message is
                // passed on as the text "null".
                callback.fail(e.message.toString())
            }
        }
        .collect { response ->
            // 解析响应数据
            val parseResult = runCatching {
                // A null parse result is turned into an error, so it goes to onFailure and skips
                // the code checks.
                Gson().fromJson<BaseResult>(response, callback.type) ?: error("empty response")
            }

            // Code 401 goes to un401, code 0 goes to success, and any other code goes to fail.
            parseResult.onSuccess { baseResult ->
                withContext(Dispatchers.Main) {
                    // 处理认证错误
                    if (baseResult.code == 401) {
                        callback.un401(baseResult.message)
                    }
                    // 处理业务成功
                    else if (baseResult.code == 0) {
                        (callback as Response<Any?>).success(baseResult!!)
                    }
                    // 处理其他业务错误
                    else {
                        callback.fail(baseResult.message)
                    }
                }
            }.onFailure { e ->
                Log.e("API", "响应解析失败：$url", e)
                // The log keeps the URL and the cause, but the callback gets only a generic
                // message.
                withContext(Dispatchers.Main) {
                    callback.fail("响应解析失败")
                }
            }
        }
}
