/*
 * Parses each response body string from the request flow into a BaseResult, using Gson and
 * callback.type. On the main thread it then dispatches the result by code, or, if parsing throws,
 * logs the url and reports a generic network error.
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

internal class ChatVersionCollector(val scope: CoroutineScope ,val  url: String,val callback: Response<*>) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Only the parse is wrapped, so exceptions thrown by the callbacks are not caught here.
        val ret1 = runCatching {
            Gson().fromJson<BaseResult>(value,callback.type)
        }
        ret1.onSuccess {
            withContext(Dispatchers.Main) {
                ChatVersionResultDispatch(it,callback).invoke()
            }

        }
        ret1.onFailure {
            Log.e("API", "响应解析失败：$url", it)
            withContext(Dispatchers.Main){
                ChatVersionNetErrorToast(callback).invoke()
            }
        }
    }
}
