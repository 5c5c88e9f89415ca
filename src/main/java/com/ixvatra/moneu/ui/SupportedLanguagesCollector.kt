/*
 * Takes each response body from the flow, parses it into a BaseResult using the callback's type,
 * and reports the outcome on the main thread. Code 0 passes the whole result to success, and 401
 * sends the result's message to un401. Any other code sends the result's message to fail. A body
 * that cannot be parsed or cast is logged with the request path and reported as the localized
 * network error.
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

class SupportedLanguagesCollector(
    private val scope: CoroutineScope,
    private val path: String,
    private val callback: Response<*>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val baseResult = runCatching {
            // The cast needs callback.type to describe a BaseResult; a mismatch, or the null that
            // an empty body yields, fails here and takes the error branch.
            Gson().fromJson(value, callback.type) as BaseResult
        }
        if (baseResult.isSuccess) {
            val result = baseResult.getOrThrow()
            withContext(Dispatchers.Main) {
                when (result.code) {
                    0 -> (callback as Response<Any?>).success(result)
                    401 -> callback.un401(result.message)
                    else -> callback.fail(result.message)
                }
            }
        } else {
            val error = baseResult.exceptionOrNull()
            Log.e("API", "\u54cd\u5e94\u89e3\u6790\u5931\u8d25\uff1a$path", error)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
