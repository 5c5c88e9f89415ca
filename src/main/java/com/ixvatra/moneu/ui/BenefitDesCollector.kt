/*
 * Parses each raw response body from the flow into a BaseResult of the callback's type, then
 * reports to the callback on the main thread: success for code 0, un401 for 401, fail with the
 * server message otherwise. A parse failure is logged and reported as the generic network error
 * string instead.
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

class BenefitDesCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        val ret = runCatching {
            val gson = Gson()
            gson.fromJson<BaseResult>(value, callback.type)
        }.getOrElse { e ->
            Log.e("API", "响应解析失败：$url", e)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
            // Returning here keeps an unparsed response from reaching the code dispatch below.
            return
        }
        withContext(Dispatchers.Main) {
            when {
                ret.code == 0 -> (callback as Response<Any?>).success(ret)
                ret.code == 401 -> callback.un401(ret.message)
                else -> callback.fail(ret.message)
            }
        }
    }
}
