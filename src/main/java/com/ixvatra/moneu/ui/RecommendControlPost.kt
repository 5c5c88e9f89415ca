/*
 * Runs recommendControlStream for a route and payload, together with the stored token and account,
 * and reports outcomes to a Response callback on the main thread. Stream errors, and each emitted
 * string parsed by Gson into a BaseResult using callback.type, are mapped to success, un401 or
 * fail.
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
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch

suspend fun CoroutineScope.recommendControlPost(
    recommendRoute: String,
    requestObj: Any?,
    callback: Response<*>
) {
    val url = recommendRoute

    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account

    val flow = recommendControlStream(url, token, account, requestObj)

    flow.catch { e ->
        withContext(Dispatchers.Main) {
            // A 401 is recognised either by exception type or by "401" anywhere in the message. A
            // null message counts as no match.
            if (e is UnauthorizedException ||
                (e.message ?: "").contains("401")
            ) {
                callback.un401("")
            } else {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }.collect { responseStr ->
        val model = runCatching { Gson().fromJson(responseStr, callback.type) as BaseResult }
        model.fold(
            onSuccess = { result ->
                withContext(Dispatchers.Main) {
                    // Code 0 passes the whole result to success, 401 sends the server message to
                    // un401, and any other code goes to fail.
                    if (result.code == 0) {
                        (callback as Response<Any?>).success(result)
                    } else if (result.code == 401) {
                        callback.un401(result.message)
                    } else {
                        callback.fail(result.message)
                    }
                }
            },
            onFailure = {
                Log.e("API", "响应解析失败：$url", it)
                withContext(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        )
    }
}
