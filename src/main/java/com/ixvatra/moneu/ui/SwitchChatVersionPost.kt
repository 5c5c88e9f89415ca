/*
 * Sends a request through SwitchChatVersionFlow with the stored user token and account, and
 * reports the outcome to callback on the main thread. Errors raised while the flow runs go to
 * un401 when they look unauthorized, and otherwise to fail with a generic network message. Each
 * emitted value is parsed as BaseResult using callback's type, then routed by its code to success,
 * un401 or fail.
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

suspend fun switchChatVersionPost(url: String, requestObj: Any?, callback: Response<*>) {
    // A missing token gives an empty string, which is still passed on as headers.
    val headers = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
        flow {
            SwitchChatVersionFlow(
                url,
                headers,
                account,
                requestObj
            ).run(this)
        }
            .catch {
                // catch sees only failures raised inside the flow block, not ones thrown in
                // collect. Callbacks run on the main dispatcher.
                withContext(Dispatchers.Main) {
                    when {
                        it is UnauthorizedException -> callback.un401("")
                        // Any error whose message contains 401 is treated like an unauthorized one
                        // and gets an empty message.
                        it.message?.contains("401") == true -> callback.un401("")
                        else -> callback.fail(
                            App.instance.getString(R.string.request_net_error_txt)
                        )
                    }
                }
            }
            .collect {
                // The !! turns a null parse result, which Gson returns for empty input, into a
                // failure handled by onFailure.
                runCatching {
                    Gson().fromJson<BaseResult>(
                        it,
                        callback.getType()
                    )!!
                }
                    .onSuccess { result ->
                        withContext(Dispatchers.Main) {
                            // Only code 0 counts as success; every other code except 401 passes
                            // the server message to fail.
                            if (result.code == 0) {
                                (callback as Response<Any?>).success(result!!)
                            } else if (result.code == 401) {
                                callback.un401(result.message)
                            } else {
                                callback.fail(result.message)
                            }
                        }
                    }
                    .onFailure { e ->
                        Log.e("API", "响应解析失败：$url", e)
                        withContext(Dispatchers.Main) {
                            callback.fail(
                                App.instance.getString(R.string.request_net_error_txt)
                            )
                        }
                    }
            }
}
