/*
 * Parses each JSON string emitted into it as a BaseResult of the callback's type, then passes the
 * result to UserInfoResultDispatcher on the main thread. If parsing fails, it logs the error with
 * the url and calls callback.fail with the network error string.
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

class UserInfoCollector<T>(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val parsed = runCatching {
            Gson().fromJson<BaseResult>(value, callback.type)
        }
        parsed.exceptionOrNull()?.let { error ->
            Log.e("API", "响应解析失败：$url", error)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
            // Returning here means a body that cannot be parsed never reaches the dispatcher.
            return
        }

        val ret = parsed.getOrThrow()
        withContext(Dispatchers.Main) {
            UserInfoResultDispatcher(ret, callback).dispatch()
        }
    }
}
