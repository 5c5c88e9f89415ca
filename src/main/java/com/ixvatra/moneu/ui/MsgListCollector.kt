/*
 * Receives raw JSON strings from a flow and parses each one into BaseResult using the callback's
 * declared type. It then reports the outcome to the callback on the main dispatcher: code 0 goes
 * to success, code 401 goes to un401, and any other code goes to fail with the server message.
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

class MsgListCollector(private val scope: CoroutineScope, val url: String, val callback: Response<*>) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        // The !! turns a null result from Gson, such as for an empty body, into a failure, so that
        // case takes the parse-error branch.
        val result = runCatching { Gson().fromJson<BaseResult>(value, callback.type)!! }
        when (result.isSuccess) {
            true -> {
                val baseResult = result.getOrThrow()
                withContext(Dispatchers.Main) {
                    if (baseResult.code == 0) {
                        (callback as Response<Any?>).success(baseResult)
                    } else {
                        // Any code other than 0 or 401 reaches fail; for example, code 500 gives
                        // fail(message).
                        if (baseResult.code == 401) {
                            callback.un401(baseResult.message)
                        } else {
                            callback.fail(baseResult.message)
                        }
                    }
                }
            }

            else -> {
                // When parsing fails, the server message is unavailable, so the callback receives
                // a generic localized parse-error string.
                Log.e("API", "响应解析失败：$url", result.exceptionOrNull())
                withContext(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.parse_data_error_txt))
                }
            }
        }
    }
}
