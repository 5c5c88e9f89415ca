/*
 * Sends a group chat POST as a flow and reports the outcome to a Response callback on the main
 * thread. Upstream errors become un401 or a generic network error message. Each emitted value is
 * parsed with Gson into the callback's type and cast to BaseResult, then dispatched by its code.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

private suspend fun loadGroupChatPost(
    url: String,
    requestObj: Any,
    callback: Response<Any>
) {
    val api = CsGO
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    // catch only sees errors from loadGroupChatRequest upstream; anything thrown inside collect
    // reaches the caller instead.
    flow {
        loadGroupChatRequest(this, url, token, account, requestObj)
    }.catch { e ->
        withContext(Dispatchers.Main) {
            // An error counts as unauthorized either by its type or when its message contains 401;
            // for example, a message carrying HTTP 401 goes to un401 rather than fail.
            if (e is UnauthorizedException || e.message.orEmpty().contains("401")) {
                callback.un401("")
            } else {
                callback.fail(App.instance.getString(AppResources.string.request_net_error_txt))
            }
        }
    }.collect { cast ->
        val result = runCatching { Gson().fromJson<Any>(cast, callback.type) as BaseResult }
        result.exceptionOrNull()?.let { throwable ->
            Log.e("API", "响应解析失败：$url", throwable)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(AppResources.string.request_net_error_txt))
            }
            return@collect
        }

        val model = result.getOrThrow()
        withContext(Dispatchers.Main) {
            // Code 0 means success, 401 passes the server message to un401, and any other code
            // passes it to fail.
            when (model!!.code) {
                0 -> callback.success(model)
                401 -> callback.un401(model.message)
                else -> callback.fail(model.message)
            }
        }
    }
}
