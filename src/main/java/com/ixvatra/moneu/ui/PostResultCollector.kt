/*
 * Receives the text emitted by postRequest, parses it with Gson into callback.type, and reports
 * the outcome to the callback on the main dispatcher. The parsed object must be a BaseResult. Its
 * code then selects success, un401 or fail, and parse errors are logged and reported as a generic
 * failure.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * 处理结果
 * @param scope [CoroutineScope] 请求协程
 * @param url [String] 请求URL
 * @param callback [Response] 回调
 */
internal class PostResultCollector<T>(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {

    /**
     * 接受请求结果
     */
    override suspend fun emit(value: String) {
        // 解析数据
        runCatching {
            // Bad JSON, a type that isn't a BaseResult, or an empty body all land in onFailure;
            // Gson returns null for an empty body, and the cast of that null throws.
            Gson().fromJson(value, callback.type) as BaseResult
        }.onSuccess { result ->
            withContext(Dispatchers.Main) {
                // 解析成功
                when (result.code) {
                    // The whole BaseResult is passed on through an unchecked cast.
                    0 -> {
                        // 返回结果为0，请求成功
                        (callback as Response<Any?>).success(result)
                    }

                    // A 401 inside the body is treated like the HTTP-level 401 in handlePostError,
                    // but it passes on the server's message.
                    401 -> {
                        // 返回结果为401，注销登录
                        callback.un401(result.message)
                    }

                    else -> {
                        // 请求出错
                        callback.fail(result.message)
                    }
                }
            }
        }.onFailure { throwable ->
            // 解析失败
            Log.e("API", "响应解析失败：$url", throwable)
            // Parse failures show the same generic network error text that handlePostError uses.
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
