/*
 * Parses each JSON string the flow emits and reports the outcome to a Response callback on the
 * main thread. Gson decodes the string using callback.type. A thrown parse error or a null result
 * becomes a generic network-error message. Otherwise the result's code chooses between success,
 * un401 and fail.
 */
package com.ixvatra.moneu

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class BoxNotificationCollector(
    val scope: CoroutineScope,
    val url: String,
    val callback: Response<*>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        var result: BaseResult? = null
        var error: Throwable? = null
        // 解析 JSON（包裹 runCatching 捕获解析异常）
        runCatching {
            result = Gson().fromJson<BaseResult?>(value, callback.type)
        }.onFailure { e->
            // 记录JSON解析失败
            error = e
        }
        // Gson returns null for an empty body instead of throwing, so a null result is sent down
        // the same failure path as a parse exception.
        if (error != null || result == null) {
            Log.e("API", "响应解析失败：$url", error)
            withContext ( Dispatchers.Main ) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        } else {
            result!!.apply {
                // 主线程分发结果（纯 UI 操作）
                withContext ( Dispatchers.Main ) {
                    when (code) {
                        // Only code 0 counts as success. The unchecked cast lets the parsed result
                        // reach success even though the callback's type argument is unknown here.
                        0 -> (callback as Response<Any?>).success(this@apply)
                        // For example, code 401 calls un401 with the server message, while any
                        // other code, such as 500, calls fail with it.
                        401 -> callback.un401(this@apply.message)
                        else -> callback.fail(this@apply.message)
                    }
                }
            }
        }
    }

}
