/*
 * Takes each response string from the request flow and parses it with Gson into the callback's
 * declared type. It then passes the result to deliverResult on the main dispatcher. A parse error
 * is logged with the URL and becomes the generic network-error failure instead of propagating. A
 * null result from fromJson, for example from an empty body, fails the !! and is handled the same
 * way.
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

internal class ResponseCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>,
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        val parsedData= runCatching {
            Gson().fromJson<BaseResult>(value,callback.type)!!
        }
        when(val error=parsedData.exceptionOrNull())
        {
            null->{
                val parsed=parsedData.getOrThrow()
                withContext(Dispatchers.Main){
                    deliverResult(parsed, callback)
                }
            }
            else->{
                Log.e("API", "响应解析失败：$url", error)
                withContext(Dispatchers.Main) {
                    reportNetError(callback)
                }
            }
        }
    }
}
