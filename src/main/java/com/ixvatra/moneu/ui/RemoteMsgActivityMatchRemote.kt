/*
 * Runs the flow built by matchRemoteFlow with the stored token and account, and decodes each
 * emitted response string with Gson into the callback's declared type. A decoded response goes to
 * matchRemoteResult, and a decoding failure goes to matchRemoteNetError, both on the main thread.
 * Errors thrown by the flow itself go to matchRemoteCatch.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResponse
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

suspend fun matchRemotePost(url: String, requestObj: Any, callback: Response<*>) {
    // A missing token reads as the empty string.
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()

    flow(matchRemoteFlow(url, token, account, requestObj))
        .catch(matchRemoteCatch(callback))
        .collect { result: String ->
            runCatching {
                // The cast is unchecked, so a decoded object that is not a BaseResponse throws
                // here and is reported through onFailure like a parse error.
                @Suppress("UNCHECKED_CAST")
                Gson().fromJson(result, callback.type) as BaseResponse<Any?>
            }
                .onSuccess { baseResult ->
                    withContext(Dispatchers.Main) { matchRemoteResult(baseResult, callback) }
                }
                .onFailure { error ->
                    Log.e("API", "响应解析失败：$url", error)
                    withContext(Dispatchers.Main) { matchRemoteNetError(callback) }
                }
        }
}
