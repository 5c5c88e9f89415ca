/*
 * Parses each JSON string the flow emits into a BaseResponse of the callback's type, then hands
 * the outcome to the callback on the main thread. Parsing stays on the emitter's context, and only
 * the callback calls switch to Dispatchers.Main.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResponse
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class StoryDetailCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
            val result = runCatching {
                val gson = Gson()
                // A failed cast, like a JSON syntax error, ends up in onFailure and is reported as
                // a generic network error after logging the url.
                gson.fromJson(value, callback.type) as BaseResponse<*>
            }
            result
                .onSuccess { ret ->
                    withContext(Dispatchers.Main) {
                        // Code 0 goes to success with the whole response, 401 goes to un401, and
                        // any other code goes to fail with the server's message.
                        when (ret.code) {
                            0 -> {
                                (callback as Response<Any?>).success(ret)
                            }

                            401 -> {
                                callback.un401(ret.message)
                            }

                            else -> {
                                callback.fail(ret.message)
                            }
                        }
                    }
                }
                .onFailure {
                    Log.e("API", "响应解析失败：$url", it)
                    withContext(Dispatchers.Main) {
                        callback.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                }

    }

}
