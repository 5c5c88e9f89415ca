/*
 * Collects each emitted JSON string and parses it into a BaseResult using the callback's type. On
 * the main thread it then sends code 0 to success, 401 to un401 and any other code to fail. Parse
 * failures are logged with the URL and reported as a generic network error.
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
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class ResponseCollector<T>(
    private val scope:CoroutineScope,
    private val url:String,
    private val callback: Response<BaseResult>
):FlowCollector<String>{
    override suspend fun emit(value: String) {
        // runCatching turns any Gson exception from a malformed body into the onFailure branch
        // instead of letting it escape emit.
        val result = runCatching {
            Gson().fromJson<BaseResult>(value, callback.type)
        }

        result.fold(
            onSuccess = {
                withContext(Dispatchers.Main) {
                    when (it.code) {
                        0 -> {
                            callback.success(it!!)
                        }
                        401 -> {
                            callback.un401(it.message)
                        }
                        else -> {
                            callback.fail(it.message)
                        }
                    }
                }

            },
            onFailure = { e ->
                Log.e("API", "响应解析失败：$url", e)
                withContext(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        )
    }
}
