/*
 * Posts a request with the stored user token and account and delivers the outcome to a Response
 * callback on the main thread. Any exception from the request flow becomes fail with its message,
 * or an empty string if it has none. Each emitted string is parsed as BaseResult using
 * callback.type; code 0 goes to success, 401 to un401 and any other code to fail.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.postMatchRemote(url: String,requestObj: Any?,callback: Response<*>) {
    // token and account are read once, before the request flow is built
    val userToken = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    flow<String> {
        postRequest(url,userToken,account,requestObj)
    }
        .catch {
            withContext(Dispatchers.Main) {
                callback.fail(it.message ?: "")
            }
        }
        .collect {
            runCatching {
                Gson().fromJson<BaseResult>(it,callback.type)
            }
                .onSuccess {
                    withContext(Dispatchers.Main) {
                        if (it.code==0) {
                            (callback as Response<Any?>).success(it)
                        } else if(it.code==401) {
                            callback.un401(it.message)
                        } else {
                            callback.fail(it.message)
                        }
                    }
                }
                .onFailure {
                    // A body that cannot be parsed is logged with its URL, and the caller gets the
                    // localized generic network error instead of the raw exception.
                    Log.e("API", "响应解析失败：$url", it)
                    withContext(Dispatchers.Main) {
                        callback.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                }
        }
}
