/*
 * Turns each JSON string emitted into the flow into a main-thread callback. The string is parsed
 * as BaseResult using the callback's type. Parse errors are logged with the URL and reported as
 * the generic network error text.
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

class StoryBoardCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Code 0 goes to success, 401 goes to un401, and any other code goes to fail with the
        // server message.
        runCatching { Gson().fromJson<BaseResult>(value, callback.type) }
            .onSuccess { withContext(Dispatchers.Main) { if (it.code == 0) (callback as Response<Any?>).success(it) else if (it.code == 401) callback.un401(it.message) else callback.fail(it.message) } }
            .onFailure {
                Log.e("API", "响应解析失败：$url", it)
                withContext(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
    }
}
