/*
 * Sends a request through loadRecordsRequest with the stored user token and account, then reports
 * the outcome to a Response callback on the main thread. Errors raised by the flow go to un401
 * when they are an UnauthorizedException or their message contains 401, and otherwise to fail with
 * a generic network error string. Each emitted body is parsed by Gson into callback.type, and its
 * code picks the callback.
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

suspend fun postPointsRecords(
    url: String,
    requestObj: Any?,
    callback: Response<*>
) {
    val userToken = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    // The flow is cold, so the request runs only once collect starts below.
    val recordFlow = flow { loadRecordsRequest(url, userToken, account, requestObj) }
    recordFlow.catch { e ->
        withContext(Dispatchers.Main) {
            when (e) {
                is UnauthorizedException -> callback.un401("")
                else -> {
                    // Untyped errors whose text contains 401 still count as unauthorized.
                    if (e.message?.contains("401") == true) {
                        callback.un401("")
                    } else {
                        callback.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                }
            }
        }
    }.collect {
        // Only the JSON parsing is guarded; callback errors propagate.
        val result = try {
            // Gson returns null for empty input, which the null check below turns into a failure.
            Gson().fromJson<BaseResult>(it, callback.type)
        } catch (e: Throwable) {
            Log.e("API", "响应解析失败：$url", e)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
            return@collect
        }
        if (result == null) {
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
            return@collect
        }
        withContext(Dispatchers.Main) {
            when (result.code) {
                // The unchecked cast lets the star-projected callback accept the parsed result.
                0 -> (callback as Response<Any?>).success(result)
                401 -> callback.un401(result.message)
                else -> callback.fail(result.message)
            }
        }
    }
}
