/*
 * Parses each JSON string the settings request emits into a BaseResponse<UserSettingInfo>, using
 * the type the callback supplies, and passes the result to deliverResult on the main thread. A
 * parse failure is logged with the request url and reported through showRequestNetError, also on
 * the main thread.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResponse
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.UserSettingInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class GetSettingInfoCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // runCatching turns any exception thrown by Gson into a failed Result, so a malformed body
        // goes to the failure branch instead of leaving emit.
        val result = runCatching {
            Gson().fromJson<BaseResponse<UserSettingInfo>>(value, callback.getType())
        }
        result.fold(onSuccess = { baseResult ->
            withContext(Dispatchers.Main) {
                deliverResult(baseResult, callback)
            }
        }, onFailure = { e ->
            Log.e("API", "响应解析失败：$url", e)
            withContext(Dispatchers.Main) {
                showRequestNetError(callback)
            }
        })
    }
}
