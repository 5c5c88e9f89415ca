/*
 * Posts a request object and delivers the server's answer to a Response callback on the main
 * thread. The stored token and account are read first, and postRequest runs inside a flow builder.
 * Any error the flow throws goes to un401 or to a generic network-error fail. Each emitted string
 * is parsed with callback.type and sent to success, un401 or fail depending on its code.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.botMsgPost(url: String,requestObj: Any, callback: Response<*>) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    flow {
        postRequest(url,token,account,requestObj)
    }.catch { throwable ->
        withContext(Dispatchers.Main) {
        when (throwable) {
            is UnauthorizedException -> callback.un401("")
            else ->
                if (!(throwable.message ?: "").contains("401")) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                } else {
                    callback.un401("")
                }
        }
        }
    } .collect { result ->
        Result.runCatching { Gson().fromJson<BaseResult>(result, callback.type) }.onSuccess { value ->
            withContext(Dispatchers.Main) {
                // Only code 0 is success, and 401 from the server is handled like a thrown 401.
                if (value.code == 0) {
                    (callback as Response<Any?>).success(value)
                } else if (value.code == 401) {
                    callback.un401(value.message)
                } else {
                    callback.fail(value.message)
                }
            }
        }
            .onFailure { exception ->
                Log.e("API", "响应解析失败：$url", exception)
                // A body that cannot be parsed is logged and reported as a network error, not as a
                // server message.
                withContext(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
    }
}
