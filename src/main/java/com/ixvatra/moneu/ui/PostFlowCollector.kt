/*
 * Decodes each JSON string from a request flow into a BaseResult and routes it to the Response
 * callback by result code. Decoding runs in the collector's own context, and only the callback
 * calls switch to Dispatchers.Main. A decoding failure is logged with the url before the callback
 * receives fail.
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

class PostFlowCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        runCatching {
            // Gson decodes into callback.type, so the callback picks the concrete BaseResult type;
            // malformed JSON, or an empty body that parses to null, goes to onFailure.
            Gson().fromJson<BaseResult>(value, callback.type)!!
        }.fold(
            onSuccess = { result ->
                withContext(Dispatchers.Main) {
                    // Code 0 is the only success. For example, code 401 goes to un401, and any
                    // other code, such as 500, goes to fail; both carry the server's message.
                    if (result.code == 0) {
                        (callback as Response<Any?>).success(result)
                    } else if (result.code == 401) {
                        callback.un401(result.message)
                    } else {
                        callback.fail(result.message)
                    }
                }
            },
            onFailure = { exception ->
                Log.e("API", "响应解析失败：$url", exception)
                withContext(Dispatchers.Main) {
                    // Decoding failures reach fail with an empty message, not an exception text.
                    callback.fail("")
                }
            },
        )
    }
}
