/*
 * MsgFragment extension that posts a request with the stored token and account, then parses each
 * string the flow emits and routes the result to the callback on the main dispatcher. Request
 * errors and response codes are classified the same way as in UpdateSessionTopStatePostErrorOnMain
 * and UpdateSessionTopStateResult.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

suspend fun MsgFragment.updateSessionTopStatePost(
    url: String,
    callback: Response<BaseResult>,
    request: Any?
) {
    // Token and account are read once, before the request flow is built
    val token = SharedPreferencesUtil.getInstance().getString(
        "userToken", ""
    )
    val account = SharedPreferencesUtil.getInstance().getAccount()
    // catch sees only exceptions thrown while this flow body runs, not those from the collect
    // block.
    flow<String> {
        postRequest(url, token, account, request)
    }.catch {
        withContext(Dispatchers.Main) {
            // A null message makes the check null != true, so it counts as a plain network
            // failure. A message of "HTTP 401" goes to un401.
            if (it !is UnauthorizedException && it.message?.contains("401") != true) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            } else {
                //401意味着token失效
                callback.un401("")
            }
        }
    }.collect { resp ->
        runCatching {
            Gson().fromJson<BaseResult>(resp, callback.type)
        }.onSuccess { ret ->
            withContext(Dispatchers.Main) {
                // A code of 0 means success, and 401 passes the server message to un401.
                when (ret.code) {
                    0 -> callback.success(ret)
                    401 ->
                        callback.un401(ret.message)

                    else -> callback.fail(ret.message)
                }
            }
        }.onFailure {
            Log.e("API", "响应解析失败：$url", it)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }

    }
}
