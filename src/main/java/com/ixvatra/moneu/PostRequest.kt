/*
 * Sends a request through CsGO and reports the outcome to a Response callback. The stored user
 * token and account go into a request block, which becomes a flow of result strings. Each string
 * is parsed with Gson into callback.type and dispatched by its code on the main thread.
 */
package com.ixvatra.moneu

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

suspend fun postRequest(url: String, requestObj: Any?, callback: Response) {
    val requestBlock = CsGO.requestBlock(
        url,
        SharedPreferencesUtil.getInstance().getString("userToken", ""),
        SharedPreferencesUtil.getInstance().getAccount(),
        requestObj,
    )
    // Errors from the request block go to CsGO's handler. Exceptions thrown inside collect,
    // including those from callback methods, are not caught by this operator.
    flow(requestBlock)
        .catch(CsGO.postErrorHandler(callback))
        .collect { resultString ->
            runCatching { Gson().fromJson<BaseResult>(resultString, callback.type) }
                .onFailure { throwable ->
                    Log.e("API", "响应解析失败：$url", throwable)
                    // A body Gson cannot parse is logged and reported as the generic network-error
                    // string rather than a server message.
                    withContext(Dispatchers.Main) {
                        callback.fail(
                            App.instance.getString(R.string.request_net_error_txt),
                        )
                    }
                }
                .onSuccess { baseResult ->
                    withContext(Dispatchers.Main) {
                        // Code 0 calls success with the parsed result. Code 401 calls un401 and
                        // any other code calls fail, both with the server's message; for example,
                        // code 500 calls fail(message).
                        when (baseResult.code) {
                            0 -> callback.success(baseResult)
                            401 -> callback.un401(baseResult.message)
                            else -> callback.fail(baseResult.message)
                        }
                    }
                }
        }
}
