/*
 * Parses each emitted JSON string into a BaseResult using the callback's type, then calls the
 * callback on the main dispatcher; parse errors are logged with the URL and reported as a failure.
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

internal class PaymentResultCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        val callback = callback
        val parseResult = runCatching {
            // Gson returns null for a null body, and requireNotNull turns that into a failure.
            requireNotNull(Gson().fromJson<BaseResult>(value, callback.type))
        }

        parseResult.fold(
            onSuccess = { result ->
                withContext(Dispatchers.Main) {
                    // Code 0 succeeds, 401 goes to un401, and any other code goes to fail with the
                    // server message.
                    when (result.code) {
                        0 -> (callback as Response<Any?>).success(result)
                        401 -> callback.un401(result.message)
                        else -> callback.fail(result.message)
                    }
                }
            },
            onFailure = { e ->
                Log.e("API", "响应解析失败：$url", e)
                withContext(Dispatchers.Main) {
                    callback.fail("响应解析失败")
                }
            }
        )
    }
}
