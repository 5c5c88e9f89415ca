/*
 * Sends a request and routes its outcome to a Response callback. It reads the stored token and
 * account, and resetStoryScriptContext emits the raw body into a flow. Thrown errors are handled
 * in catch and parsed result codes in collect, with every callback invoked on the main thread.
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

suspend fun CoroutineScope.postStoryScriptList(
    url: String,
    requestObj: Any?,
    callback: Response<*>
){
    // An empty default means there is no session, so resetStoryScriptContext sends no cookie and
    // saves any session cookies from the reply.
    val token = SharedPreferencesUtil.getInstance().getString("userToken","")
    val account = SharedPreferencesUtil.getInstance().account
    flow {
        resetStoryScriptContext(url, token, account, requestObj,this)
    }.catch { cause: Throwable ->
            withContext(Dispatchers.Main){
                // An exception whose message merely contains 401 is treated the same as
                // UnauthorizedException and gets an empty message.
                if (cause is UnauthorizedException || cause.message.orEmpty().contains("401")) {
                    callback.un401("")
                } else {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }

        }.collect { responseText ->
            val parsed = runCatching { Gson().fromJson(responseText, callback.type) as BaseResult }
            // Parse failures, including a result that cannot be cast to BaseResult, land in
            // onFailure instead of escaping the collector.
            parsed.onSuccess { result ->
                withContext(Dispatchers.Main){
                    // Code 0 is success, and 401 mirrors the exception path but passes the server
                    // message. Any other code, zero excluded, is reported as a failure with that
                    // message.
                    if(result.code == 0){
                        (callback as Response<Any?>).success(result)
                    }else if(result.code == 401){
                        callback.un401(result.message)
                    }else{
                        callback.fail(result.message)
                    }
                }

            }.onFailure {
                Log.e("API", "响应解析失败：$url", it)
                withContext(Dispatchers.Main) { reportNetError(callback) }
            }
        }
}
