/*
 * Turns each raw response body into the callback's result type with Gson, then dispatches it on
 * the main thread by its code. Code 0 goes to success, 401 goes to un401, and any other code goes
 * to fail with the server's message.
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

class LoadAiDataCollector<T : BaseResult>(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<T>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val baseResultResult = runCatching { Gson().fromJson(value, callback.type) as T }
        // A body that cannot be parsed reports the app's generic network-error text instead of the
        // exception.
        baseResultResult.exceptionOrNull()?.let {
            Log.e("API", "响应解析失败：$url", it)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
            return
        }

        val baseResult = baseResultResult.getOrThrow()
        // Callbacks touch views, hence the switch to Dispatchers.Main.
        withContext(Dispatchers.Main) {
            if (baseResult.code == 0) {
                callback.success(baseResult)
            } else if (baseResult.code == 401) {
                callback.un401(baseResult.message)
            } else {
                callback.fail(baseResult.message)
            }
        }
    }
}
