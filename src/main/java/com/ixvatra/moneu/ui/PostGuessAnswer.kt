/*
 * Posts a request with the stored user token and account, parses the emitted response text with
 * Gson into the callback's declared type, and reports the outcome to the callback on the main
 * thread. Errors thrown while requesting go to onRequestError. Parse failures become a generic
 * network error message. A parsed result is routed by its code: 0 goes to success, 401 goes to
 * un401, and any other code goes to fail with the server's message.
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

@Suppress("UNCHECKED_CAST")
suspend fun <T : BaseResult> postGuessAnswer(
    url: String,
    requestObj: Any?,
    callback: Response<T>
) {
    // Credentials are read once, before the request flow is built
    val userToken = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    flow {
        postRequest(
            url,
            userToken,
            account,
            requestObj
        )
    }.catch {
        onRequestError(it, callback)
    }.collect { responseText ->
        runCatching {
            (Gson().fromJson<Any>(responseText, callback.getType()) as BaseResult) as T
        }.onFailure { e ->
            Log.e("API", "响应解析失败：$url", e)
            // Parse errors and results that are not a BaseResult land here; the cast to T is
            // unchecked after erasure, so it cannot fail on its own.
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }.onSuccess { baseResult ->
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
}
