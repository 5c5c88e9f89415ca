/*
 * Receives each raw JSON body from the request flow, parses it with Gson into the type the
 * callback exposes, and hands the result to the callback on the main dispatcher.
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

class PersonaResultCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        runCatching {
            // A parse exception or a null result, such as from an empty body, goes to onFailure,
            // which logs the URL and reports the generic network error.
            requireNotNull(Gson().fromJson<BaseResult>(value, callback.type))
        }.fold(
            onSuccess = { ret ->
                withContext(Dispatchers.Main) {
                    PersonaResultCallback(ret, callback).run()
                }
            },
            onFailure = { e ->
                Log.e("API", "响应解析失败：$url", e)
                withContext(Dispatchers.Main) {
                    PersonaNetErrorCallback(callback).run()
                }
            }
        )
    }
}
