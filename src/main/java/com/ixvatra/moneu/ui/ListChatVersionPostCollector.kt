/*
 * Collects the response body string and parses it with Gson into a BaseResult, using the
 * callback's type. On the main dispatcher, a parse failure is reported as a network error. A
 * parsed result is dispatched by its code.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class ListChatVersionPostCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {// 使用Result来统一处理错误
        runCatching {
            // callback.type decides the concrete class Gson builds, but the result is still
            // handled as a BaseResult.
            Gson().fromJson<BaseResult>(value, callback.type)// 使用callback传递的类型解析
        }.onFailure { e1 ->// fromJson异常后单独处理
            Log.e("API", "响应解析失败：$url", e1)
            withContext(Dispatchers.Main) {
                listChatVersionPostErrorResult(callback)
            }
        }.onSuccess { ret ->// fromJson正常，开始处理返回的结果，成功/失败/其他
            withContext(Dispatchers.Main) {
                listChatVersionPostSuccessResult(ret, callback)
            }
        }
    }
}
