/*
 * Builds the collector for pay request flows: each response string is parsed into the callback's
 * type and handed to payPostResult, or logged and reported as a network error.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

fun BuyVoiceResActivity.payPostCollector(callback: Response<*>,url: String) =
    FlowCollector<String> { value ->
        val ret = runCatching {
            // Caught here because the upstream catch in payPostRequest never sees collector
            // exceptions.
            Gson().fromJson<BaseResult>(value, callback.type)
        }
        ret.fold(
            onSuccess = { result ->
                withContext(Dispatchers.Main) {
                    payPostResult(result, callback)
                }
            },
            onFailure = { error ->
                Log.e("API", "响应解析失败：$url", error)
                withContext(Dispatchers.Main) {
                    payPostNetError(callback)
                }
            }
        )

    }
