/*
 * Takes the JSON text emitted by loadStoryBoard, parses it with Gson into the callback's type, and
 * reports the outcome to the callback on the main dispatcher.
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

class StoryBoardCollector<T>(
    private val scope: CoroutineScope,
    val url: String,
    private val callback: Response<T>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        val result = runCatching { Gson().fromJson<BaseResult>(value, callback.type) }
        result.onSuccess {
            withContext(Dispatchers.Main) {
                // Code 0 is success, 401 goes to un401 with the server message, and any other code
                // goes to fail.
                if (it.code == 0) {
                    callback.success(it)
                } else if (it.code == 401) {
                    callback.un401(it.message)
                } else {
                    callback.fail(it.message)
                }
            }
        }.onFailure {
            // Parse errors, including malformed JSON, are logged with the URL and reported as a
            // generic network error instead of being thrown.
            Log.e("API", "响应解析失败：" + url, it)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
