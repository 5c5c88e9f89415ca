/*
 * Sends a POST through postPay inside a one-shot flow, using the stored token and account, then
 * parses the single emitted body into BaseResult with the type that the callback supplies. The
 * outcome is delivered to the callback on the main dispatcher. Request failures and parse failures
 * both end in fail with the same localized network-error string.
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

internal suspend fun CoroutineScope.postLoadUserInfo(
    url: String,
    requestObj: Any?,
    callback: Response<*>
) {
    // An empty default token makes postPay send no cookie and save the session cookies from the
    // response instead.
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    flow<String> {
        postPay(url, token, account, requestObj)
    }.catch {
        withContext(Dispatchers.Main) {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }.collect { response ->
        val codeJson = runCatching {
            // The !! makes a null parse result fail the same way as malformed JSON does.
            Gson().fromJson<BaseResult>(response, callback.getType())!!
        }
        val exp = codeJson.exceptionOrNull()
        if (exp == null) {
            val json = codeJson.getOrThrow()
            withContext(Dispatchers.Main) {
                // Code 0 goes to success, 401 goes to un401 and any other code goes to fail, each
                // with the server's message where one applies.
                when (json.code) {
                    0 -> {
                        (callback as Response<Any?>).success(json!!)
                    }

                    401 -> {
                        callback.un401(json.message)
                    }

                    else -> {
                        callback.fail(json.message)
                    }
                }
            }
        } else {
            // Only the log records the URL and the exception; the caller gets the generic message.
            Log.e("API", "响应解析失败：$url", exp)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
