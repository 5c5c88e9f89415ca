/*
 * Parses each JSON string a flow emits into a BaseResult and hands it to the Response callback on
 * the main thread. Business code 0 goes to success, 401 goes to un401 and any other code goes to
 * fail. A parse error is logged with the request url and reported as the generic network error
 * text.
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
 * control模型数据接收器
 */
class ControlModelCollector<T>(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<BaseResult>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // 解析响应体
        val result = runCatching {
            // An empty body makes Gson return null, so the non-null assertion throws and the
            // failure branch runs instead.
            Gson().fromJson<BaseResult>(value, callback.getType())!!
        }
        result.onSuccess { data ->
            //成功
            withContext(Dispatchers.Main) {
                when (data.code) {
                    // 业务状态码成功
                    0 -> callback.success(data)
                    // 处理 401 未授权
                    401 -> callback.un401(data.message)
                    // 其他业务错误
                    else -> callback.fail(data.message)
                }
            }
        }.onFailure { e ->
            //解析数据失败
            Log.e("API", "响应解析失败：$url", e)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
