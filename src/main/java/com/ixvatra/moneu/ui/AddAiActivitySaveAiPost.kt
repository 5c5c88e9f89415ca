/*
 * Sends a POST through postRequest and delivers the result to a Response callback on the main
 * thread. A request error or an unparseable body becomes a generic network-error fail; a parsed
 * BaseResult is routed by its code.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

private suspend fun postSaveAi(url: String, requestObj : Any?, callback: Response<BaseResult>) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    // The flow is cold, so the request runs only when collect is called below.
    flow {
        postRequest(url, token, account, requestObj)
    }
            .catch { e ->
                withContext(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }.collect { json ->
                runCatching {
                    // The cast needs callback.type to describe a BaseResult subtype; a mismatch
                    // throws inside runCatching and goes to onFailure.
                    Gson().fromJson(json, callback.type) as BaseResult
                }.onSuccess { response ->
                    withContext(Dispatchers.Main) {
                        // Code 0 is success and 401 goes to un401 with the server message; any
                        // other code fails with that message.
                        when {
                            response.code == 0 -> callback.success(response)
                            response.code == 401 -> callback.un401(response.message)
                            else -> callback.fail(response.message)
                        }
                    }
                }.onFailure { e ->
                    // The response body could not be parsed
                    Log.e("API", "\u54cd\u5e94\u89e3\u6790\u5931\u8d25\uff1a$url", e)
                    withContext(Dispatchers.Main) {
                        callback.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                }
            }
}
